/*
 * Opens the virtual card from home after login, answers its WRITE_SETTINGS request, and checks the
 * member data, the account code, the level fetched from the server and the QR image, which ZXing
 * decodes back. Tests that edit ana() do so before openCard, so the login response carries the
 * change. birthdateText instead edits the login held in Memory and clicks refresh to redraw the
 * same view.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Principal.Fragments.VirtualCardPrincipalFragment;
import com.elranix.app.Module.Principal.VirtualCardActivity;
import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServices;

public class VirtualCardTest extends AppScreens {

    /** Opens the card from home's tile, as the app does, and answers the brightness permission. */
    private View openCard(boolean grant) throws Exception {
        home(ANA, ANA_PASSWORD);
        click(current.findViewById(R.id.menu_tarjeta));
        Activity card = follow(VirtualCardActivity.class);
        // The card activity requests WRITE_SETTINGS when it opens, and the result is delivered by
        // hand.
        ShadowActivity.PermissionsRequest r = shadowOf(card).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_SETTINGS, r.requestedPermissions[0]);
        card.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Brightness reads 255 only when the permission is granted; refused, the read falls back
        // to its default of 0.
        assertEquals(grant, Settings.System.getInt(card.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) == 255);
        return shown(VirtualCardPrincipalFragment.class).getView();
    }

    /** The QR comes from Glide's own threads: the QR service fails, the screen draws it itself. */
    private void assertQr(View card) throws Exception {
        ImageView qr = card.findViewById(R.id.qrCode);
        // Polls for up to 15000 ms because the image is set from other threads.
        assertTrue("no QR", StubServices.idleUntil(() -> qr.getDrawable() != null, 15000));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the ARGB pixels into a luminance source for decoding; the decoded text must equal
        // the membership number shown under the QR.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("88180000003001", new QRCodeReader().decode(image).getText());
    }

    private String shownText(View view, int id) {
        TextView text = view.findViewById(id);
        // Returns "(hidden)" so a hidden view can be told apart from a visible empty one.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "(hidden)";
    }

    @Test
    public void portraitCardShowsTheMember() throws Exception {
        View card = openCard(true);

        assertEquals("Ana Lopez", shownText(card, R.id.name));
        assertEquals("AL", shownText(card, R.id.initialsText));
        assertEquals(ANA, shownText(card, R.id.email));
        assertEquals("15-Mar-1990", shownText(card, R.id.birthdate));
        assertEquals("1250.0 puntos", shownText(card, R.id.textCoins));
        assertEquals("Plata", shownText(card, R.id.memberLevel));
        assertEquals("AL7F3K21", shownText(card, R.id.qrAccountCode));
        assertEquals("88180000003001", shownText(card, R.id.qrCodeText));
        assertQr(card);
        assertEquals(View.VISIBLE, current.findViewById(R.id.default_toolbar_layer).getVisibility());
        // The level is requested from the server by membership number.
        assertTrue(server.requests().contains("GET /membership/88180000003001/level"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeCardShowsNumberAndQrWithoutToolbarEvenWithBrightnessRefused() throws Exception {
        View card = openCard(false);

        assertEquals("88180000003001", shownText(card, R.id.qrCodeText));
        assertQr(card);
        // The toolbar layer is gone in landscape, even though brightness was refused.
        assertEquals(View.GONE, current.findViewById(R.id.default_toolbar_layer).getVisibility());
    }

    /** A membership without accounts, or with an empty list of them: the card shows no account code. */
    @Test
    public void cardWithoutAccountsShowsNoAccountCode() throws Exception {
        // The accounts are removed from the server's member before login, so the card sees no
        // accounts list at all.
        ana().getAsJsonObject("membership").remove("accounts");
        // The account code view stays visible but empty.
        assertEquals("", shownText(openCard(true), R.id.qrAccountCode));
        ana().getAsJsonObject("membership").add("accounts", new JsonArray());
        View card = openCard(true);
        assertEquals("", shownText(card, R.id.qrAccountCode));
        assertEquals("Ana Lopez", shownText(card, R.id.name));
    }

    /** The birthdate text: Spanish month, unknown month, no "-" parts; hidden for a social login. */
    @Test
    public void birthdateText() throws Exception {
        View card = openCard(true);
        // 1985-12-01 gives 01-Dic-1985, month 13 gives the text "null", and a date without "-" is
        // shown up to the T.
        String[][] cases = {
                {"1985-12-01T00:00:00", "01-Dic-1985"},
                {"1990-13-01T00:00:00", "01-null-1990"},
                {"15/03/1990T00:00:00", "15/03/1990"},
        };
        for (String[] c : cases) {
            // Changes the login already held in Memory, not the server; the refresh redraws from
            // it.
            Memory.getLogin().getData().getMember().setDateOfBirth(c[0]);
            click(card.findViewById(R.id.iconRefresh));
            assertEquals(c[0], c[1], shownText(card, R.id.birthdate));
        }
        Memory.getLogin().getData().getMember().setDateOfBirth("1985-12-01T00:00:00");
        // A social login hides the birthdate even when the date is valid.
        Memory.setSocialLogin(true);
        click(card.findViewById(R.id.iconRefresh));
        assertEquals("(hidden)", shownText(card, R.id.birthdate));
    }
}
