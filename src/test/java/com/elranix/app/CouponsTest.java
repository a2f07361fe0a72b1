/*
 * Tests the coupon screens a member reaches from home: the two coupon tabs, and adding a coupon by
 * a typed or scanned code. It also covers the coupon detail with its QR code, share buttons and
 * card link, and a share tap made before the image exists. Data is set up by editing Ana's rewards
 * in the server's JSON. Results are read from the coupon adapter, the views' texts, the intents
 * the activity starts, and the server's record of requests and redeemed codes. principal keeps the
 * activity from openCoupons for later taps on its views, such as the qr button.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elranix.app.Config.Main.MainScanActivity;
import com.elranix.app.Module.Principal.Adapters.CuponesAdapter;
import com.elranix.app.Module.Principal.Fragments.CuponDetallePrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.CuponPrincipalFragment;
import com.elranix.app.Module.Principal.PrincipalActivity;
import com.elranix.app.Module.Principal.Services.Response.RewardResponse;
import com.elranix.app.Module.Principal.VirtualCardActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServices;

public class CouponsTest extends AppScreens {

    private PrincipalActivity principal;

    /** Home, then the coupons tile, as a member does. */
    private CuponPrincipalFragment openCoupons() throws Exception {
        principal = home(ANA, ANA_PASSWORD);
        click(principal.findViewById(R.id.menu_cupones));
        return shown(CuponPrincipalFragment.class);
    }

    /** The coupons the list holds, in order (the rows below the screen's end are not laid out). */
    static List<String> names(CuponPrincipalFragment coupons) {
        RecyclerView list = coupons.getView().findViewById(R.id.cupones);
        List<String> names = new ArrayList<>();
        for (RewardResponse.Data coupon : ((CuponesAdapter) list.getAdapter()).getItems()) {
            names.add(coupon.getName());
        }
        return names;
    }

    /**
     * Builds a reward JSON object. The id fills both id fields and is appended to the QR prefix
     * and the image name, so 701 gives qrSecondary 81830017701 and images/premio_701.png.
     */
    private JsonObject reward(int id, String name, String source) {
        JsonObject r = new JsonObject();
        r.addProperty("membershipRewardID", id);
        r.addProperty("rewardId", id);
        r.addProperty("rewardName", name);
        r.addProperty("rewardDescription", name + " en tu visita.");
        r.addProperty("rewardsource", source);
        r.addProperty("sharable", 1);
        r.addProperty("expirationDate", "2027-02-28T23:59:59");
        r.addProperty("qrSecondary", "81830017" + id);
        r.addProperty("url", server.baseUrl() + "images/premio_" + id + ".png");
        r.addProperty("rewardsharableDescription", "Tengo " + name);
        return r;
    }

    @Test
    public void couponTabsListProgramAndRouletteRewards() throws Exception {
        CuponPrincipalFragment coupons = openCoupons();
        View screen = coupons.getView();
        String program = texts(screen);
        // The program tab shows first, with each coupon's name followed by its expiry as
        // day/month/year.
        assertTrue(program, program.contains("Postre gratis\nVigencia: 30/06/2027"));
        assertTrue(program.contains("10% de descuento\nVigencia: 31/03/2027"));

        // Ana's only roulette coupon is "Sigue participando": nothing to show.
        click(screen.findViewById(R.id.coupon_rulette));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_off).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cupones).getVisibility());

        // These rewards are added after the screen opened; the next tab tap reloads the list from
        // the server.
        ana().getAsJsonArray("rewards").add(reward(701, "Bebida gratis", "ruleta"));
        ana().getAsJsonArray("rewards").add(reward(705, "Helado gratis", "Ruleta"));
        click(screen.findViewById(R.id.coupon_rulette));
        String wheel = texts(screen);
        // Source matching ignores case: both the "ruleta" and the "Ruleta" reward appear in the
        // roulette tab.
        assertTrue(wheel, wheel.contains("Bebida gratis") && wheel.contains("Helado gratis"));
        assertFalse(wheel.contains("Postre gratis") || wheel.contains("Sigue participando"));

        RecyclerView list = screen.findViewById(R.id.cupones);
        // The second row is Helado gratis, the later of the two added rewards.
        click(list.getChildAt(1));
        CuponDetallePrincipalFragment detail = shown(CuponDetallePrincipalFragment.class);
        assertEquals("Helado gratis", detail.getCupon().getName());
    }

    @Test
    public void addCouponByTypedCodeAndByScannedCode() throws Exception {
        CuponPrincipalFragment coupons = openCoupons();
        click(principal.findViewById(R.id.qr));
        Dialog add = dialog();
        assertTrue(add.isShowing());

        // An unknown code: the stand-in's error in an alert, the dialog stays for another try.
        ((EditText) add.findViewById(R.id.code)).setText("NOEXISTE");
        click(add.findViewById(R.id.accept));
        assertEquals("Invalid reward code", dialogText(R.id.message));
        dialog().dismiss();
        assertTrue(add.isShowing());

        ((EditText) add.findViewById(R.id.code)).setText(" bienvenida ");
        // The code with surrounding spaces is accepted; redeemedCodes at the end shows it stored
        // trimmed and in upper case.
        click(add.findViewById(R.id.accept));
        assertFalse(add.isShowing());
        // The new coupon joins the end of the list, and the dialog closes.
        assertEquals(Arrays.asList("Postre gratis", "10% de descuento", "Café gratis"), names(coupons));

        // Scan: the embedded scanner, whose manual code dialog answers with the code.
        click(principal.findViewById(R.id.qr));
        click(add.findViewById(R.id.scan));
        ShadowActivity.IntentForResult request = shadowOf(principal).getNextStartedActivityForResult();
        // The scanner is started for a result under this request code, and it answers with the
        // same number as its result code.
        assertEquals(49374, request.requestCode);
        assertEquals(MainScanActivity.class.getName(), request.intent.getComponent().getClassName());
        // The scanner activity is built from the very intent it was started with.
        MainScanActivity scan = Robolectric.buildActivity(MainScanActivity.class, request.intent).setup().get();
        click(scan.findViewById(R.id.modoManual));
        AlertDialog manual = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(manual.getWindow().getDecorView()).setText("promo2x1");
        // Accepting the manual code finishes the scanner with the code in SCAN_RESULT.
        click(manual.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(scan.isFinishing());
        assertEquals(49374, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("promo2x1", result.getStringExtra("SCAN_RESULT"));

        // Delivering that result to the home activity redeems the scanned code and closes the add
        // dialog.
        shadowOf(principal).receiveResult(request.intent, shadowOf(scan).getResultCode(), result);
        idle();
        assertFalse(add.isShowing());
        assertEquals(Arrays.asList("Postre gratis", "10% de descuento", "Café gratis", "2x1 en hamburguesa"), names(coupons));
        // Both codes are stored in upper case, in the order they were redeemed.
        assertEquals("[\"BIENVENIDA\",\"PROMO2X1\"]", ana().get("redeemedCodes").toString());
    }

    @Test
    public void couponDetailShowsQrExpiryShareAndCard() throws Exception {
        CuponPrincipalFragment coupons = openCoupons();
        RecyclerView list = coupons.getView().findViewById(R.id.cupones);
        click(list.getChildAt(0));
        View detail = shown(CuponDetallePrincipalFragment.class).getView();
        String shownTexts = texts(detail);
        assertTrue(shownTexts, shownTexts.contains("Postre gratis\nUn postre gratis en la compra de un platillo.\nVigencia: 30/06/2027"));
        // The coupon's code is also shown as text.
        assertTrue(shownTexts.contains("8180300150101"));
        assertEquals(View.GONE, detail.findViewById(R.id.sinQR).getVisibility());

        // The QR service is out of reach: the code is drawn here instead.
        final ImageView qr = detail.findViewById(R.id.qrCode);
        // The QR drawable arrives asynchronously, so the test waits up to 15000 ms.
        assertTrue(StubServices.idleUntil(() -> qr.getDrawable() != null, 15000));
        // The QR service was still asked for a 150x150 code of the same data.
        assertTrue(server.requests().contains("GET /v1/create-qr-code/?size=150x150&data=8180300150101"));
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Decoding the drawn bitmap with ZXing proves it encodes the coupon's code, not merely
        // that some image is set.
        assertEquals("8180300150101", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        final ImageView image = detail.findViewById(R.id.imagen);
        assertTrue(StubServices.idleUntil(() -> image.getDrawable() != null, 15000));
        // Granted up front so that sharing asks for no permission.
        shadowOf(principal.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drops activities started earlier, so the next one read is the share chooser.
        shadowOf(principal).clearNextStartedActivities();
        click(detail.findViewById(R.id.shareWhatsapp));
        Intent chooser = shadowOf(principal).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text includes a promotion link for this coupon.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://promotions.example/promotion.php?rfinfo=88180000003001&promID="));

        click(detail.findViewById(R.id.tarjeta));
        // The card button starts VirtualCardActivity.
        assertEquals(VirtualCardActivity.class.getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());

        // A coupon without a QR code and not to be shared.
        principal.onBackPressed();
        // Row 1 is the second coupon of Ana's default list.
        click(list.getChildAt(1));
        detail = shown(CuponDetallePrincipalFragment.class).getView();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sinQR).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.conQR).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.shareEmail).getVisibility());
    }

    /** A share tap before the coupon's image is there (here its load fails) shares nothing. */
    @Test
    public void shareBeforeTheCouponImageSharesNothing() throws Exception {
        // The first coupon's image URL points to an image that fails to load.
        ana().getAsJsonArray("rewards").get(0).getAsJsonObject().addProperty("url", server.baseUrl() + "sin-imagen.png");
        CuponPrincipalFragment coupons = openCoupons();
        click(((RecyclerView) coupons.getView().findViewById(R.id.cupones)).getChildAt(0));
        View detail = shown(CuponDetallePrincipalFragment.class).getView();
        shadowOf(principal.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(principal).clearNextStartedActivities();
        click(detail.findViewById(R.id.shareWhatsapp));
        assertNull(shadowOf(principal).getNextStartedActivity());
    }

    /**
     * Searches depth-first for the first EditText, checking the view itself before its children;
     * returns null when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The loop runs only when view is a ViewGroup, so a leaf that is not an EditText falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
