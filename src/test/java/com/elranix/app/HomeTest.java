/*
 * Tests the home screen and provides static helpers that the other home tests call with their own
 * AppScreens instance. openHome runs the splash, logs in through the real service client, stores
 * the result in Memory, starts PrincipalActivity and grants location. tapBanner, menu and
 * shownDialog then find carousel pages, drawer rows and open dialogs by what they show, and throw
 * AssertionError when nothing matches. The tests cover the drawer, carousel timing, the screen
 * behind each tile, external links, and the old-version, GPS-off and missing-card-number paths.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Services.Request.LoginRequest;
import com.elranix.app.Module.Perfil.PerfilActivity;
import com.elranix.app.Module.Principal.Fragments.*;
import com.elranix.app.Module.Principal.PrincipalActivity;
import com.elranix.app.Module.Principal.VirtualCardActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServices;

/** Home (PrincipalActivity, InicioPrincipalFragment), and helpers for the home tests. */
public class HomeTest extends AppScreens {

    /** The splash (it loads the banners), Ana's login, then home with location allowed. */
    static PrincipalActivity openHome(AppScreens test, boolean withCardNumber) throws Exception {
        // The splash runs first so the banners it loads are available when home opens.
        test.start(Bootstrap.class, new Intent());
        // The login call needs a bearer token, so one is fetched first.
        StubServices.fetchToken();
        LoginRequest request = new LoginRequest();
        request.setUsername(ANA);
        request.setPassword(ANA_PASSWORD);
        // The login is made synchronously with execute(), skipping the login screen; its body
        // becomes the session that home reads.
        Memory.setLogin(MainActivity.getDefaultServiceInstance()
                .login(818, 3, "12", Memory.getToken().getBearerToken(), request).execute().body());
        // Clearing the number lets a test reach the membership lookup home makes when the card
        // number is missing.
        if (!withCardNumber) {
            Memory.getLogin().getData().getMembership().setMembershipNumber(null);
        }
        PrincipalActivity home = test.start(PrincipalActivity.class, new Intent());
        answerPermission(home, true);
        // Each call takes one queued started intent; looping until null empties the queue so later
        // asserts see only what home starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops the welcome screen the splash started
        }
        return home;
    }

    /** Taps the carousel page at that position once it shows. */
    static void tapBanner(AppScreens test, int position) {
        ViewPager pager = test.shown(InicioPrincipalFragment.class).getView().findViewById(R.id.images);
        // Without smooth scrolling the page is placed at once, so the visible page is the child
        // whose left edge equals the pager's scroll offset.
        pager.setCurrentItem(position, false);
        test.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager also keeps neighbouring pages as children; the width check skips pages not
            // yet laid out.
            if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
                test.click(page);
                return;
            }
        }
        throw new AssertionError("no page at " + position);
    }

    /** Opens the drawer and taps the row with that title. */
    static void menu(AppScreens test, PrincipalActivity home, String title) {
        // Opened without animation so its rows are laid out right away.
        home.getDrawer().openDrawer(Gravity.START, false);
        RecyclerView rows = home.findViewById(R.id.servicio_menu);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Rows are bound only near the viewport, so each is scrolled to before its holder is
            // read.
            rows.scrollToPosition(i);
            test.idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(title)) {
                test.click(row);
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    /** The showing dialog whose texts contain text. */
    static Dialog shownDialog(String text) {
        // The shown-dialog list also keeps dialogs opened earlier, so isShowing leaves out those
        // already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    @Test
    public void homeShowsMemberMenuBannersTilesAndLocation() throws Exception {
        PrincipalActivity home = openHome(this, true);
        // The sidebar shows the initials, then the full name, then an empty line.
        assertEquals("AL\nAna Lopez\n\n", texts(home.findViewById(R.id.sidebar_content)));
        assertEquals(3, Memory.getStores().getData().size());
        assertEquals(818, Memory.getBrandId());
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.servicio_menu)).getAdapter().getItemCount());
        // A plain login leaves no dialog open: no update prompt and no GPS prompt.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.43);
        // The simulated fix reaches Memory through the app's location listener.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        assertEquals(19.43, Memory.getLocation().getLatitude(), 0.0001);

        // The four active banners (303 is not), one step every 4 s, the first after the last.
        ViewPager pager = shown(InicioPrincipalFragment.class).getView().findViewById(R.id.images);
        assertEquals(4, pager.getAdapter().getCount());
        // With four pages and one step every 4000 ms, four steps go 1, 2, 3 and then wrap to 0.
        for (int expected : new int[]{1, 2, 3, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            assertEquals(expected, pager.getCurrentItem());
        }

        // tiles and screens are matched by index; screens has one extra entry, the coupon list,
        // reached from the drawer once i runs past the tiles.
        int[] tiles = {R.id.menu_historial, R.id.notification, R.id.menu_perfil, R.id.menu_cupones, R.id.menu_ruleta};
        List<Class<? extends Fragment>> screens = Arrays.asList(HistorialPrincipalFragment.class, NotificacionPrincipalFragment.class,
                SlideDetallePrincipalFragment.class, CuponPrincipalFragment.class, RuletaPrincipalFragment.class,
                CuponPrincipalFragment.class);
        menu(this, home, home.getString(R.string.str_home));
        for (int i = 0; i < screens.size(); i++) {
            if (i < tiles.length) {
                click(home.findViewById(tiles[i]));
            } else {
                menu(this, home, home.getString(R.string.str_cupons));
            }
            shown(screens.get(i));
            // Each screen must return to the home fragment on back before the next tile is tapped.
            home.onBackPressed();
            shown(InicioPrincipalFragment.class);
        }
        // The shadow holds a queue of started intents, and each getNextStartedActivity call takes
        // the one the preceding click started.
        ShadowActivity started = shadowOf(home);
        click(home.findViewById(R.id.menu_tarjeta));
        assertEquals(VirtualCardActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.profile));
        assertEquals(PerfilActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.menu_reservar));
        // The booking link carries the member's data as query parameters, with the card number
        // under cliente_membresia_referencia.
        assertTrue(started.getNextStartedActivity().getDataString().contains("cliente_nombre=Ana&cliente_apellido=Lopez"
                + "&cliente_telefono=5512345678&cliente_email=ana.lopez%40correo.example&cliente_membresia_referencia=88180000003001&"));
        menu(this, home, home.getString(R.string.str_virtualcard));
        // The card's QR settles here, so its image load does not outlive this test.
        ImageView qr = shown(VirtualCardPrincipalFragment.class).getView().findViewById(R.id.qrCode);
        // Waits up to 15000 ms for the QR image to be set, so its load does not finish after the
        // test ends.
        assertTrue("card QR", StubServices.idleUntil(() -> qr.getDrawable() != null, 15000));
    }

    /** The card number still unknown (its lookup pending or failed): the links go without it. */
    @Test
    public void bookingAndBannerLinksOpenWhileTheCardNumberIsUnknown() throws Exception {
        PrincipalActivity home = openHome(this, true);
        // Cleared after home is already open, so the links are built with an empty number.
        Memory.getLogin().getData().getMembership().setMembershipNumber(null);
        click(home.findViewById(R.id.menu_reservar));
        // The parameter stays in the query with an empty value rather than being dropped.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("&cliente_membresia_referencia=&"));
        tapBanner(this, 0);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("&tarjeta="));
    }

    @Test
    public void oldAppGpsOffAndMissingCardNumberAreHandled() throws Exception {
        // A program version above the installed one makes home offer an update.
        server.state().getAsJsonObject("program").addProperty("appVersion", "v2.0");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location turned off makes home ask for GPS.
        shadowOf(lm).setLocationEnabled(false);
        PrincipalActivity home = openHome(this, false);

        // Opened without a card number, home fetches the membership and stores the returned number
        // in the login.
        assertTrue(server.requests().contains("GET /member/2001/membership"));
        assertEquals("88180000003001", Memory.getLogin().getData().getMembership().getMembershipNumber());

        AlertDialog update = (AlertDialog) shownDialog("New version available, update version");
        click(update.getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.elranix.app", shadowOf(home).getNextStartedActivity().getDataString());

        AlertDialog gps = (AlertDialog) shownDialog(home.getString(R.string.str_gps_disabled));
        // Declining closes the dialog and leaves GPS not started.
        click(gps.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(gps.isShowing());
        assertFalse(home.initGPS);
    }
}
