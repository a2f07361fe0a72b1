package com.elranix.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elranix.app.Config.Main.MainActivity;
import com.google.gson.JsonObject;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Services.Request.LoginRequest;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Principal.PrincipalActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.RewardsServer;
import stubserver.StubServices;

/**
 * Base of the screen tests: the REST stand-in is installed before each test, Memory is cleared, and
 * the helpers drive the app's own screens the way the app itself moves between them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {

    public static final String ANA = "ana.lopez@correo.example";
    public static final String ANA_PASSWORD = "Prueba123";

    protected RewardsServer server;
    protected Activity current;

    @Before
    public void installStandIn() {
        Memory.setToken(null);
        Memory.setStartToken(0);
        Memory.setTerms(null);
        Memory.setPolicy(null);
        Memory.setBanner2(null);
        Memory.setBackground(null);
        Memory.setLogin(null);
        Memory.setSocialLogin(false);
        Memory.setStores(null);
        Memory.setVersionMembershipReward(null);
        Memory.setBannerPosition(0);
        Memory.setBrandId(27);
        Memory.setDeviceId("");
        server = StubServices.install();
    }

    /** Delivers the network answers and everything they post, until nothing is left to run. */
    protected void idle() {
        assertTrue("the app did not settle", StubServices.idleUntilQuiet(15000));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        current = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return type.cast(current);
    }

    /** Starts the activity that the current one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        StubServices.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null, 15000);
        Intent next = shadowOf(current).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return start(expected, next);
    }

    /** Logs in with the app's own login call and request, then opens home as the login screen does. */
    protected PrincipalActivity home(String email, String password) throws Exception {
        StubServices.fetchToken();
        LoginRequest request = new LoginRequest();
        request.setUsername(email);
        request.setPassword(password);
        LoginResponse login = MainActivity.getDefaultServiceInstance()
                .login(818, 3, "12", Memory.getToken().getBearerToken(), request).execute().body();
        Memory.setLogin(login);
        return start(PrincipalActivity.class, new Intent());
    }

    /** Answers the last permission request through the activity's result, as Android does;
     * returns the first permission asked. */
    protected static String answerPermission(Activity activity, boolean grant) {
        Intent request;
        do {
            request = shadowOf(activity).getNextStartedActivity();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction()));
        String key = "android.content.pm.extra.REQUEST_PERMISSIONS_";
        String[] names = request.getStringArrayExtra(key + "NAMES");
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(key + "NAMES", names).putExtra(key + "RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
        return names[0];
    }

    /** Ana's record in the stand-in's live data. */
    protected JsonObject ana() {
        return server.state().getAsJsonArray("members").get(0).getAsJsonObject();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected <T extends Fragment> T shown(Class<T> type) {
        idle();
        for (Fragment fragment : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    protected void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    protected Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The text of the view with that id in the dialog shown last. */
    protected String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
