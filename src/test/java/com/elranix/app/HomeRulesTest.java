/*
 * Checks rules of the shared base activity, the base fragment and the home fragment by calling
 * them directly: token refresh timing on the main looper's clock, response validity, named events,
 * work callbacks, version checks, sharing, image sizes, error parsing and device naming. Only the
 * carousel test goes through home and taps banners by position. advance moves the paused
 * Robolectric looper forward so timed callbacks posted by the app run in order. tokenRequests
 * counts POST /connect/token entries in the server's request log.
 */
package com.elranix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.viewpager.widget.ViewPager;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.SlideDetallePrincipalFragment;
import com.elranix.app.Module.Principal.PrincipalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import stubserver.RewardsServer;

/** Rules of MainActivity, MainFragment and InicioPrincipalFragment. */
public class HomeRulesTest extends AppScreens {

    /**
     * A 409 JSON error body shared by the validity check and the error-parsing check.
     */
    private static final ResponseBody CONFLICT = ResponseBody.create(
            "{\"statusCode\":409,\"errorMessage\":\"Ya existe\"}", MediaType.get("application/json"));

    private long tokenRequests() {
        return server.requests().stream().filter(r -> r.equals("POST /connect/token")).count();
    }

    private void advance(long ms) {
        // idleFor runs every task that falls due within the window, so timers posted by the app
        // fire as if that much time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    @Test
    public void tokenIsRefreshedJustBeforeItExpiresAndNotWhilePaused() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals("no token yet: asked at once", 1, tokenRequests());
        String old = Memory.getToken().getBearerToken();
        // One minute short of the token lifetime nothing is due and the count stays at 1; the next
        // minute crosses the refresh point and makes it 2.
        advance(RewardsServer.TOKEN_LIFETIME_MS - 60000);
        assertEquals("not before its time", 1, tokenRequests());
        advance(60000);
        assertEquals("30 ms before expiry", 2, tokenRequests());
        assertNotEquals(old, Memory.getToken().getBearerToken());

        // While paused the activity must not refresh: two full lifetimes pass with no new token
        // request.
        screen.pause();
        advance(2 * RewardsServer.TOKEN_LIFETIME_MS);
        assertEquals("none while paused", 2, tokenRequests());

        // Backdating the start time by one lifetime makes the stored token look expired, so resume
        // requests a new one at once.
        Memory.setStartToken(System.currentTimeMillis() - RewardsServer.TOKEN_LIFETIME_MS);
        screen.resume();
        idle();
        assertEquals("expired on resume: asked at once", 3, tokenRequests());
    }

    @Test
    public void responseEventVersionSizeAndDeviceRules() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isValidResponse(Response.success("ok")));
        // A success with a null body, an error status and a null response are all rejected.
        assertFalse(activity.isValidResponse(Response.success(null)));
        assertFalse(activity.isValidResponse(Response.error(409, CONFLICT)));
        assertFalse(activity.isValidResponse(null));
        MainFragment fragment = new MainFragment();
        fragment.transaction(activity, null, false);
        idle();

        List<String> ran = new ArrayList<>();
        // No handler exists yet, so nothing runs; the unknown name irRecuperar is also ignored.
        fragment.callEvent("irLogin");
        fragment.addEvent("irLogin", f -> ran.add("login"));
        fragment.callEvent("irRecuperar");
        fragment.callEvent("irLogin");
        // Adding under the same name replaces the handler: the last call runs only login2, so the
        // list ends as [login, login2] and not with login twice.
        fragment.addEvent("irLogin", f -> ran.add("login2"));
        fragment.callEvent("irLogin");
        assertEquals("[login, login2]", ran.toString());

        // The success callback records itself and then throws; the list ending as [success, fail]
        // shows that doWork catches the exception and calls the failure path.
        ContactDialogsTest.Outcome work = new ContactDialogsTest.Outcome() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                throw new NullPointerException();
            }
        };
        // A null work item is accepted with no callback to run.
        fragment.doWork(null);
        fragment.doWork(work);
        assertEquals("[success, fail]", work.seen.toString());

        // A version passes when it is not above the installed one; a leading v is dropped, and
        // text that is not a number fails.
        assertTrue(fragment.isValidVersion("1.12"));
        assertTrue(fragment.isValidVersion("v1.11"));
        assertFalse(fragment.isValidVersion("1.13"));
        assertFalse(fragment.isValidVersion("beta"));
        // With the installed versionName raised to 1.13, the same 1.13 now passes, so the check
        // reads the package info.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.13";
        assertTrue("the installed version counts", fragment.isValidVersion("1.13"));

        // The gallery insert fails (no bitmap to write): nothing is shared, and the user is told.
        fragment.shareImageIntent(null);
        assertEquals(activity.getString(R.string.str_error_cant_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int height = screen.heightPixels;
        // Each pair is a screen height and the expected square side; the side is not a fixed ratio
        // of the height, since 1500 gives 300 while 1080 gives 500.
        for (int[] size : new int[][]{{480, 230}, {800, 350}, {1080, 500}, {1500, 300}, {1920, 700}}) {
            screen.heightPixels = size[0];
            assertArrayEquals(new int[]{size[1], size[1]}, fragment.getWidthHeight());
        }
        // The metrics object belongs to the app's resources, so its height is restored for the
        // code that runs after.
        screen.heightPixels = height;

        ResponseError error = fragment.getRawError(Response.error(409, CONFLICT));
        assertEquals("Ya existe", error.getErrorMessage());
        // A success, an empty 401 and an HTML 502 all fall back to status 400 with the connection
        // notice, since none has a JSON error body to parse.
        for (Response<?> bad : new Response<?>[]{Response.success("ok"), Response.error(401, ResponseBody.create("", null)),
                Response.error(502, ResponseBody.create("<html>Bad gateway</html>", MediaType.get("text/html")))}) {
            error = fragment.getRawError(bad);
            assertEquals(400, error.getStatusCode());
            assertEquals(activity.getString(R.string.str_notice_message_connection), error.getErrorMessage());
        }

        // The manufacturer is capitalised and put before the model; when the model already starts
        // with it, it is not repeated and each word of the model is capitalised.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G990");
        assertEquals("Samsung SM-G990", fragment.getDeviceName());
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("google pixel 7");
        assertEquals("Google Pixel 7", fragment.getDeviceName());
    }

    @Test
    public void appVersionIsReadAsOneDecimalNumber() {
        InicioPrincipalFragment home = new InicioPrincipalFragment();
        // Both arguments are read after an optional leading v; the first must be at least the
        // second, so 1.12 against 1.0 passes and against v1.13 fails, while null on either side
        // fails.
        assertTrue(home.validAppVersion("1.12", "1.0"));
        assertTrue(home.validAppVersion("v1.12", "1.12"));
        assertFalse(home.validAppVersion("1.12", "v1.13"));
        assertFalse(home.validAppVersion("1.12", "2.5.1"));
        assertFalse(home.validAppVersion(null, "1.0"));
        assertFalse(home.validAppVersion("1.12", null));
    }

    @Test
    public void carouselTapOpensUrlContactOrDetailAndStopsScrolling() throws Exception {
        PrincipalActivity home = HomeTest.openHome(this, true);
        ViewPager pager = shown(InicioPrincipalFragment.class).getView().findViewById(R.id.images);

        // 301: its URL, with the member's data.
        HomeTest.tapBanner(this, 0);
        // The promo URL carries the member's fields as query parameters, with the at sign in the
        // email percent-encoded.
        assertEquals(server.baseUrl() + "promo/doble-puntos?nombre=Ana&apellido=Lopez&email=ana.lopez%40correo.example"
                + "&telefono=5512345678&tarjeta=88180000003001", shadowOf(home).getNextStartedActivity().getDataString());
        // Two 4-second auto-scroll periods pass and the pager is still on page 0, so the tap
        // stopped the timer.
        advance(8000);
        assertEquals("a tap stops the auto-scroll", 0, pager.getCurrentItem());

        // 258 (4th page, 5th banner): the contact dialog.
        HomeTest.tapBanner(this, 3);
        HomeTest.shownDialog(home.getString(R.string.dialog_contactanos)).dismiss();

        // 302, no URL: its detail; back shows the carousel at that banner.
        HomeTest.tapBanner(this, 1);
        shown(SlideDetallePrincipalFragment.class);
        home.onBackPressed();
        idle();
        // Coming back from the detail keeps the pager on the banner that was tapped.
        assertEquals(1, pager.getCurrentItem());
    }
}
