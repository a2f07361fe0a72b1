/*
 * Tests for dialogs hosted by the main activities: the contact dialog reached from the home drawer
 * menu, the store picker, the support request sent through sendContact, and DialogService. Calls,
 * mail and social links are checked through the intents the activity starts. The support request
 * is checked through the callbacks Outcome records and the server's supportRequests array, whose
 * count is checked after both passes of the loop.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Principal.PrincipalActivity;
import com.elranix.app.Module.Principal.Services.Request.SupportRequest;
import com.elranix.app.Util.Ui.DialogService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** MainActivity's contact dialog, store picker and support request. */
public class ContactDialogsTest extends AppScreens {

    /** What was reported. */
    static class Outcome implements MainFragment.OnSetData {
        /**
         * Callback names in the order they arrive, so a test can compare the whole sequence as one
         * string such as "[fail]".
         */
        List<String> seen = new ArrayList<>();

        @Override
        public void onSuccess() {
            seen.add("success");
        }

        @Override
        public void onFail() {
            seen.add("fail");
        }
    }

    @Test
    public void contactDialogCallsWritesAndOpensTheNetworks() throws Exception {
        PrincipalActivity home = HomeTest.openHome(this, true);
        HomeTest.menu(this, home, home.getString(R.string.str_contact));
        // Lets the drawer's close animation run; computeScroll and idle then settle it so that
        // isDrawerOpen reads false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.getDrawer().computeScroll();
        idle();
        assertFalse(home.getDrawer().isDrawerOpen(Gravity.START));
        Dialog contact = HomeTest.shownDialog(home.getString(R.string.dialog_contactanos));

        // The call permission refused: no call; then allowed.
        click(contact.findViewById(R.id.tvPhone01));
        answerPermission(home, false);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The first answer was a refusal, so the second tap prompts again.
        click(contact.findViewById(R.id.tvPhone01));
        answerPermission(home, true);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100100", call.getDataString());
        // The second number is called with no new prompt, because the permission is now granted.
        click(contact.findViewById(R.id.tvPhone02));
        assertEquals("tel:5550100200", shadowOf(home).getNextStartedActivity().getDataString());

        click(contact.findViewById(R.id.tvEmail));
        // The mail intent is wrapped in a chooser, so its type and first recipient are read from
        // the inner intent.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contacto@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        for (int network : new int[]{R.id.ivFacebook, R.id.ivTwitter, R.id.ivInstagram, R.id.ivTiktok, R.id.ivLinkedin}) {
            View icon = contact.findViewById(network);
            click(icon);
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            // Each icon's tag holds the URL it opens, so the VIEW intent's data must equal that
            // tag.
            assertEquals(icon.getTag(), web.getDataString());
        }
    }

    @Test
    public void storePickerKeepsTheTappedBrand() throws Exception {
        PrincipalActivity home = HomeTest.openHome(this, true);
        List<Integer> seen = new ArrayList<>();
        // The callback records the brand it received times 1000 plus the brand stored at that
        // moment. 820 * 1000 + 820 = 820820, so Memory already holds 820 when the callback runs.
        home.showStores(brandId -> seen.add(brandId * 1000 + Memory.getBrandId()), false);
        Dialog stores = HomeTest.shownDialog(home.getString(R.string.str_choose_store));
        click(stores.findViewById(R.id.square_dq));
        assertEquals(820, Memory.getBrandId());
        assertEquals("[820820]", seen.toString());
        // Picking a brand also closes the picker.
        assertFalse(stores.isShowing());
    }

    @Test
    public void supportRequestIsKeptOrRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The first pass succeeds. The second pass revokes the tokens, so the same request is
        // refused.
        for (boolean refused : new boolean[]{false, true}) {
            if (refused) {
                server.revokeTokens();
            }
            Dialog dialog = new Dialog(activity);
            dialog.show();
            Outcome outcome = new Outcome();
            activity.sendContact(new SupportRequest(), dialog, outcome);
            idle();
            // Refused: onFail, and the dialog stays open for another try.
            assertEquals(refused ? "[fail]" : "[success]", outcome.seen.toString());
            assertEquals(refused, dialog.isShowing());
            // Still 1 after the refused pass, so only the accepted request is stored.
            assertEquals(1, server.state().getAsJsonArray("supportRequests").size());
        }
        // The stored request carries program code 818, although the SupportRequest was built with
        // no arguments.
        assertEquals("818", server.state().getAsJsonArray("supportRequests").get(0).getAsJsonObject().get("programCode").getAsString());
    }

    @Test
    public void dialogServiceBuildsWithoutListenerOrPalette() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no listener and no palette given, the title colour falls back to the primary colour
        // of Memory's palette.
        new DialogService(activity, "Aviso", null).build().show();
        TextView title = dialog().findViewById(R.id.tv_dialog_title);
        assertEquals("Aviso", title.getText().toString());
        assertEquals(Memory.getColorPalette().getColorPrimary(), title.getCurrentTextColor());
        // The close icon dismisses the dialog even though it has no listener.
        click(dialog().findViewById(R.id.iv_dialog_close));
        assertFalse(dialog().isShowing());
    }
}
