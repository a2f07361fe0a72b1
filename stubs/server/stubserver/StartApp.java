// Stand-in for the app's REST servers, the launcher part: run by the README's start command
// (mvn -q -Pstart test). It installs the stand-in (StubServices), launches the app's Bootstrap
// under Robolectric, follows the activities the app starts until InicioActivity shows
// InicioInicioFragment, and prints what is on screen. It adds no screen or logic of its own.
package stubserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elranix.app.Bootstrap;
import com.elranix.app.Module.Inicio.Fragments.InicioInicioFragment;
import com.elranix.app.Module.Inicio.InicioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final long TIMEOUT_MS = 30000;

    private Activity current;

    @Test
    public void start() throws Exception {
        RewardsServer server = StubServices.install();
        System.out.println("Stand-in REST server: " + server.baseUrl());

        current = Robolectric.buildActivity(Bootstrap.class).setup().get();
        System.out.println("Started " + current.getClass().getName());

        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!inicioShown() && System.currentTimeMillis() < end) {
            StubServices.idleUntil(() -> inicioShown() || shadowOf(current).peekNextStartedActivity() != null, 500);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("Started " + current.getClass().getName());
            }
        }
        StubServices.idleUntilQuiet(5000);

        printScreen();
        System.out.println("Requests to the stand-in:");
        for (String request : server.requests()) {
            System.out.println("  " + request);
        }
        assertTrue("InicioActivity did not show InicioInicioFragment", inicioShown());
    }

    private boolean inicioShown() {
        if (!(current instanceof InicioActivity)) {
            return false;
        }
        for (Fragment fragment : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InicioInicioFragment && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private void printScreen() {
        System.out.println();
        System.out.println("=== On screen ===");
        System.out.println("Activity: " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
        if (current instanceof FragmentActivity) {
            printFragments(((FragmentActivity) current).getSupportFragmentManager().getFragments(), "");
        }
        System.out.println("Visible texts:");
        printTexts(current.getWindow().getDecorView(), "  ");
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
        System.out.println("=================");
    }

    private void printFragments(List<Fragment> fragments, String indent) {
        for (Fragment fragment : fragments) {
            String container = "";
            if (fragment.getId() != 0) {
                container = " in " + fragment.getResources().getResourceEntryName(fragment.getId());
            }
            System.out.println(indent + "Fragment: " + fragment.getClass().getName() + container
                    + (fragment.isVisible() ? "" : " (not visible)"));
            if (fragment.isAdded()) {
                printFragments(fragment.getChildFragmentManager().getFragments(), indent + "  ");
            }
        }
    }

    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            String shown = text != null && text.length() > 0 ? "\"" + text + "\""
                    : textView.getHint() != null ? "hint \"" + textView.getHint() + "\"" : null;
            if (shown != null && view.isShown()) {
                String id = "";
                if (view.getId() != View.NO_ID) {
                    try {
                        id = " #" + view.getResources().getResourceEntryName(view.getId());
                    } catch (RuntimeException ignored) {
                    }
                }
                System.out.println(indent + view.getClass().getSimpleName() + id + ": "
                        + shown.replace("\n", "\\n"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
