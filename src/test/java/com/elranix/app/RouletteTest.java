/*
 * Exercises the roulette screen of the logged-in main activity against the shared test server. It
 * covers the wheel images loading, a spin that rests on the prize, the prize dialog leading to the
 * coupons, the once-a-day refusal, an empty rewards list and a spin refused after tokens are
 * revoked. home must set principal before openRoulette runs, and spin needs the view openRoulette
 * returns. Server state is edited in place between steps, so the order of steps inside each test
 * matters.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.elranix.app.Module.Principal.Fragments.CuponPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.RuletaPrincipalFragment;
import com.elranix.app.Module.Principal.PrincipalActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.StubServices;

public class RouletteTest extends AppScreens {

    /**
     * Set by home at the start of each test and read by openRoulette.
     */
    private PrincipalActivity principal;

    private View openRoulette() {
        click(principal.findViewById(R.id.menu_ruleta));
        return shown(RuletaPrincipalFragment.class).getView();
    }

    /** Run, then Continue in the confirm dialog; the wheel turns until the stand-in answers. */
    private void spin(View roulette) {
        click(roulette.findViewById(R.id.run));
        // Run first shows a confirm AlertDialog, and only its positive button starts the spin.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Four seconds of main-looper time lets the wheel animation finish before the result
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle();
    }

    @Test
    public void spinStopsOnThePrizeOpensTheRouletteCouponsAndOnlyOnceADay() throws Exception {
        principal = home(ANA, ANA_PASSWORD);
        View roulette = openRoulette();
        assertEquals(View.VISIBLE, roulette.findViewById(R.id.wheelContainer).getVisibility());
        // The four images named by the roulette's data, in place of the layout's drawings.
        for (int id : new int[]{R.id.background, R.id.arrow, R.id.run, R.id.wheel}) {
            final ImageView image = roulette.findViewById(id);
            // Polls for up to 15000 ms until each image has been replaced by a bitmap, which is
            // loaded off the main thread.
            assertTrue(StubServices.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable, 15000));
        }
        ImageView wheel = roulette.findViewById(R.id.wheel);

        spin(roulette);
        // 706 "Café gratis" is the sixth of the eight slots: 225 degrees, at rest 135.
        assertEquals(135f, wheel.getRotation(), 0.01f);
        assertEquals("¡Felicidades, ganaste!", dialogText(R.id.tv_dialog_title));
        assertEquals("Un café americano gratis.", dialogText(R.id.message));
        // The spin stores today's ISO date under this preference key.
        assertEquals(LocalDate.now().toString(), principal.getPreference("LP-818-1001", ""));

        click(dialog().findViewById(R.id.accept));
        String coupons = texts(shown(CuponPrincipalFragment.class).getView());
        // Only the roulette's coupon is listed, not another reward's; the assertion message shows
        // the whole text when it fails.
        assertTrue(coupons, coupons.contains("Café gratis") && !coupons.contains("Postre gratis"));

        // Back home, and a second spin the same day.
        principal.onBackPressed();
        // Two back presses leave the coupons screen and then the roulette before home shows again.
        principal.onBackPressed();
        shown(InicioPrincipalFragment.class);
        roulette = openRoulette();
        spin(roulette);
        // A second spin in the same test gets the once-a-day message instead of a prize.
        assertEquals("Ya jugaste la ruleta hoy. ¡Vuelve mañana!", dialogText(R.id.message));
        principal.onBackPressed();
        shown(InicioPrincipalFragment.class);
    }

    @Test
    public void noRouletteShowsNoDataAndARefusedSpinShowsTheServerMessage() throws Exception {
        principal = home(ANA, ANA_PASSWORD);
        // remove returns the original rewards so they can be restored later; meanwhile the empty
        // array makes the screen show its no-data label.
        JsonElement wheelRewards = server.state().remove("rouletteRewards");
        server.state().add("rouletteRewards", new JsonArray());
        View roulette = openRoulette();
        assertEquals(View.VISIBLE, roulette.findViewById(R.id.labelNoData).getVisibility());
        assertEquals(View.GONE, roulette.findViewById(R.id.wheelContainer).getVisibility());

        principal.onBackPressed();
        server.state().add("rouletteRewards", wheelRewards);
        roulette = openRoulette();
        assertEquals(View.VISIBLE, roulette.findViewById(R.id.wheelContainer).getVisibility());
        // Tokens are revoked only after the screen has loaded, so only the spin request fails, and
        // its server text "Unauthorized" is shown as it is.
        server.revokeTokens();
        spin(roulette);
        assertEquals("Unauthorized", dialogText(R.id.message));
        principal.onBackPressed();
        shown(InicioPrincipalFragment.class);
    }
}
