/*
 * Tests the rules around coupons and the prize wheel. It checks how the rewards endpoint's list is
 * deduplicated and filtered, and which source each coupon tab shows. It also checks how
 * parseRouletteData fills the images of the wheel for 818 in Memory, and how RuletaInit spins and
 * stops. anaRewards replaces Ana's rewards in the server's JSON, so each test controls exactly
 * what the endpoint returns.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Model.RuletaObjeto;
import com.elranix.app.Module.Principal.Fragments.CuponPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.RuletaPrincipalFragment;
import com.elranix.app.Module.Principal.Model.Promo;
import com.elranix.app.Module.Principal.Services.Response.VersionMembershipRewardResponse;
import com.elranix.app.Util.RuletaInit;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CouponRulesTest extends AppScreens {

    /**
     * Logs Ana in, taps the coupons tile and returns the coupon fragment shown.
     */
    private CuponPrincipalFragment openCoupons() throws Exception {
        click(home(ANA, ANA_PASSWORD).findViewById(R.id.menu_cupones));
        return shown(CuponPrincipalFragment.class);
    }

    /** Ana's rewards become these: {id, name, source} each. */
    private void anaRewards(Object[]... rewards) {
        JsonArray list = new JsonArray();
        for (Object[] r : rewards) {
            JsonObject o = new JsonObject();
            // Both id fields take the same value, so a repeated id repeats both of them.
            o.addProperty("membershipRewardID", (Integer) r[0]);
            o.addProperty("rewardId", (Integer) r[0]);
            o.addProperty("rewardName", (String) r[1]);
            o.addProperty("rewardDescription", "");
            // A null source is written as JSON null rather than left out, so the field is present
            // but null.
            o.add("rewardsource", r[2] == null ? JsonNull.INSTANCE : new Gson().toJsonTree(r[2]));
            o.addProperty("sharable", 1);
            o.addProperty("expirationDate", "2027-05-31T23:59:59");
            o.addProperty("qrSecondary", "");
            o.addProperty("url", server.baseUrl() + "images/cupon.png");
            o.addProperty("rewardsharableDescription", "");
            list.add(o);
        }
        ana().add("rewards", list);
    }

    private static int noOff(CuponPrincipalFragment coupons) {
        return coupons.getView().findViewById(R.id.no_off).getVisibility();
    }

    @Test
    public void rewardsEndpointListKeepsTheFirstOfEachIdAndDropsSigueParticipando() throws Exception {
        CuponPrincipalFragment coupons = openCoupons();
        anaRewards(new Object[]{501, "Postre gratis", "Program"}, new Object[]{501, "Postre gratis", "Program"},
                new Object[]{707, "SIGUE PARTICIPANDO", "Ruleta"}, new Object[]{707, "Papas medianas", "Ruleta"},
                new Object[]{502, "10% de descuento", "Program"}, new Object[]{502, "Otro nombre", "Program"});
        // 501 keeps its first entry. The upper-case SIGUE PARTICIPANDO row for 707 is dropped and
        // does not count as the first 707, so Papas medianas stays. 502 keeps 10% de descuento
        // over Otro nombre.
        coupons.consultaCupones(2001);
        idle();
        assertEquals(Arrays.asList("Postre gratis", "Papas medianas", "10% de descuento"), CouponsTest.names(coupons));
        assertEquals(View.GONE, noOff(coupons));

        // With no rewards at all, the no-coupons view shows and the list hides.
        anaRewards();
        coupons.consultaCupones(2001);
        idle();
        assertEquals(View.VISIBLE, noOff(coupons));
        assertEquals(View.GONE, coupons.getView().findViewById(R.id.cupones).getVisibility());

        // For an unknown member id, the server's error message appears in an alert.
        coupons.consultaCupones(9999);
        idle();
        assertEquals("Member not found", dialogText(R.id.message));
    }

    @Test
    public void levelRewardCouponsAreFilteredBySourceAndAnErrorShowsNoOff() throws Exception {
        CuponPrincipalFragment coupons = openCoupons();
        anaRewards(new Object[]{501, "Postre gratis", "Program"}, new Object[]{510, "Café gratis", null},
                new Object[]{703, "Sigue participando", "Program"}, new Object[]{702, "Papas medianas", "Ruleta"},
                new Object[]{511, "2x1 en hamburguesa", "Program"});
        // The my-coupons tab shows only Program coupons, leaving out Sigue participando (703) and
        // the null-source 510.
        click(coupons.getView().findViewById(R.id.coupon_my));
        assertEquals(Arrays.asList("Postre gratis", "2x1 en hamburguesa"), CouponsTest.names(coupons));
        // The roulette tab shows only the Ruleta source; 510 shows in neither tab.
        click(coupons.getView().findViewById(R.id.coupon_rulette));
        assertEquals(Arrays.asList("Papas medianas"), CouponsTest.names(coupons));

        // Revoked tokens make the reload fail, which shows the no-coupons view.
        server.revokeTokens();
        click(coupons.getView().findViewById(R.id.coupon_my));
        assertEquals(View.VISIBLE, noOff(coupons));
    }

    @Test
    public void parseRouletteDataSortsTheImagesOfBrand818ByCaption() {
        // Starts from a single wheel for 818 to see which responses replace it.
        Memory.getRuletas().clear();
        RuletaObjeto old = new RuletaObjeto("Ruleta");
        Memory.getRuletas().put("818", old);
        RuletaPrincipalFragment screen = new RuletaPrincipalFragment();

        screen.parseRouletteData(null);
        screen.parseRouletteData(new Gson().fromJson("{\"statusCode\":200}", VersionMembershipRewardResponse.class));
        // A null response and one without data leave the stored wheel object as it was.
        assertSame(old, Memory.getRuletas().get("818"));
        screen.parseRouletteData(new Gson().fromJson("{\"statusCode\":200,\"data\":{\"membershipRewards\":[]}}",
                VersionMembershipRewardResponse.class));
        // Data with no roulette array leaves the wheel for 818 with no background image.
        assertNull("no wheel images", Memory.getRuletas().get("818").getFondo());

        screen.parseRouletteData(new Gson().fromJson("{\"statusCode\":200,\"data\":{\"roulette\":["
                + "{\"code\":\"818\",\"caption\":\"Fondo de la ruleta\",\"url\":\"http://h/fondo1.png\"},"
                + "{\"code\":\"818\",\"caption\":\"fondo nuevo\",\"url\":\"http://h/fondo2.png\"},"
                + "{\"code\":\"818\",\"caption\":\"Flecha\",\"url\":\"http://h/flecha.png\"},"
                + "{\"code\":\"818\",\"caption\":\"BUTTON\",\"url\":\"http://h/boton.png\"},"
                + "{\"code\":\"818\",\"caption\":\"rueda\",\"url\":\"http://h/rueda.png\"},"
                + "{\"code\":\"819\",\"caption\":\"button\",\"url\":\"http://h/otra.png\"},"
                + "{\"code\":null,\"caption\":\"button\",\"url\":\"http://h/nula.png\"}]}}",
                VersionMembershipRewardResponse.class));
        RuletaObjeto wheel = Memory.getRuletas().get("818");
        // Both captions containing "fondo" set the background, and the later one wins. Captions
        // match regardless of case (BUTTON sets the button), and the URLs come back with https in
        // place of http.
        assertEquals("https://h/fondo2.png", wheel.getFondo());
        assertEquals("https://h/flecha.png", wheel.getFlecha());
        assertEquals("https://h/rueda.png", wheel.getRuleta());
        assertEquals("https://h/boton.png", wheel.getBoton());
        // The entries for code 819 and for a null code add no wheels.
        assertEquals(1, Memory.getRuletas().size());
    }

    @Test
    public void wheelStopsOnThePrizeSlot() {
        final List<Object> events = new ArrayList<>();
        RuletaInit ruleta = new RuletaInit(RuntimeEnvironment.getApplication());
        ImageView wheel = new ImageView(RuntimeEnvironment.getApplication());
        // A non-zero starting angle, so the final 270 cannot simply be the initial rotation.
        wheel.setRotation(100);
        ruleta.setImage(wheel);
        // Three promos with ids 11, 12 and 13; stop selects the prize by id.
        ruleta.setPromos(new ArrayList<>(Arrays.asList(new Promo(11, "Bebida", 0), new Promo(12, "Papas", 90),
                new Promo(13, "Café", 225))));
        ruleta.setOnRuleta(new RuletaInit.OnRuleta() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish(Promo promo) {
                events.add(promo == null ? "none" : promo.getName());
            }
        });

        ruleta.start();
        // A second start while the wheel is spinning reports nothing, so there is only one start
        // event.
        ruleta.start();
        assertEquals(Arrays.asList("start"), events);
        // Stopping on id 12 keeps the wheel turning until its closing animation ends.
        ruleta.stop(12);
        assertTrue(ruleta.isRotate());
        // 3100 ms lets that animation run out; the wheel then rests at 270 degrees and onFinish
        // receives Papas.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(ruleta.isRotate());
        assertEquals(270f, wheel.getRotation(), 0.01f);
        assertEquals(Arrays.asList("start", "Papas"), events);

        ruleta.start();
        // An id that no promo has ends with onFinish(null), recorded as none.
        ruleta.stop(99);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(Arrays.asList("start", "Papas", "start", "none"), events);

        ruleta.start();
        // Id 0 also matches no promo, yet here the wheel stops without calling onFinish. events
        // stays at 5, and the last event is this third start.
        ruleta.stop(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(ruleta.isRotate());
        assertEquals(5, events.size());
    }
}
