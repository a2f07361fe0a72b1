/*
 * Tests the profile activity opened from home: showing and saving the member's data, the terms,
 * the password change, logout, and the loyalty card list. openProfile logs in, loads the terms
 * into Memory as the app's startup would, taps the profile icon and returns the edit screen's
 * view. Saved values are read back from the test server's state through ana(), so each save is
 * checked where it lands and not only on screen.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.InicioActivity;
import com.elranix.app.Module.Inicio.Model.Acceso;
import com.elranix.app.Module.Perfil.Fragments.CardPerfilFragment;
import com.elranix.app.Module.Perfil.Fragments.EditarPerfilFragment;
import com.elranix.app.Module.Perfil.PerfilActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

public class ProfileTest extends AppScreens {

    /** Home, then the profile icon, as the app opens the profile; the terms as Bootstrap loads them. */
    private View openProfile() throws Exception {
        home(ANA, ANA_PASSWORD);
        // Fetched directly through the service client because the profile reads the terms from
        // Memory.
        Memory.setTerms(MainActivity.getDefaultServiceInstance()
                .terms(Memory.getToken().getBearerToken(), com.elranix.app.Config.Config.APP_ID).execute().body());
        click(current.findViewById(R.id.profile));
        follow(PerfilActivity.class);
        return shown(EditarPerfilFragment.class).getView();
    }

    @Test
    public void profileShowsSavesChangesPasswordAndLogsOut() throws Exception {
        // A remembered access is stored first so the test can show that logout removes it.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            Acceso acceso = new Acceso();
            acceso.setUsername(ANA);
            acceso.setPassword(ANA_PASSWORD);
            acceso.setAutoLogin(true);
            realm.copyToRealm(acceso);
        });
        View profile = openProfile();
        assertEquals(ANA, text(profile, R.id.email));
        assertEquals("Ana", text(profile, R.id.firstName));
        assertEquals("Lopez", text(profile, R.id.lastName));
        assertEquals("15/03/1990", text(profile, R.id.birthDate));
        assertEquals("AL", text(profile, R.id.initialsText));
        assertEquals("v1.12", text(profile, R.id.version));

        click(profile.findViewById(R.id.terms));
        assertTrue(dialogText(R.id.message).startsWith("Términos y condiciones"));

        ((EditText) profile.findViewById(R.id.firstName)).setText("Anita ");
        ((EditText) profile.findViewById(R.id.birthDate)).setText("21/05/1991");
        // On save the trailing space in the first name is trimmed, and the date typed as
        // dd/MM/yyyy is sent as an ISO date-time at midnight: 21/05/1991 becomes
        // 1991-05-21T00:00:00.
        click(current.findViewById(R.id.action));
        JsonObject member = ana().getAsJsonObject("member");
        assertEquals("Anita", member.get("firstName").getAsString());
        assertEquals("1991-05-21T00:00:00", member.get("dateOfBirth").getAsString());
        // The session in Memory is updated as well as the server.
        assertEquals("Anita", Memory.getLogin().getData().getMember().getFirstName());

        // Change password: a confirmation that differs sends nothing; then the current password
        // field is sent as oldPassword, which the stand-in checks: first a wrong one (the dialog
        // stays open), then the right one.
        click(profile.findViewById(R.id.changePassword));
        Dialog change = dialog();
        EditText confirm = change.findViewById(R.id.email_change_confirm);
        EditText currentPassword = change.findViewById(R.id.password_current);
        ((EditText) change.findViewById(R.id.email_change)).setText("Nueva456");
        confirm.setText("Nueva457");
        currentPassword.setText(ANA_PASSWORD);
        click(change.findViewById(R.id.accept));
        // A new password that differs from its confirmation stops at a toast, and the server's
        // password stays the same.
        assertEquals("Las contraseñas no son iguales.", ShadowToast.getTextOfLatestToast());
        assertEquals(ANA_PASSWORD, ana().get("password").getAsString());
        confirm.setText("Nueva456");
        currentPassword.setText("Mala000");
        click(change.findViewById(R.id.accept));
        // The server rejects a wrong current password, and the dialog stays open for another try.
        assertEquals("The current password is incorrect", dialogText(R.id.message));
        assertTrue(change.isShowing());
        assertEquals(ANA_PASSWORD, ana().get("password").getAsString());
        currentPassword.setText(ANA_PASSWORD);
        click(change.findViewById(R.id.accept));
        assertEquals("Contraseña actualizada", dialogText(R.id.message));
        assertFalse(change.isShowing());
        assertEquals("Nueva456", ana().get("password").getAsString());

        // Kept so its finishing state can be checked once logout has opened the next screen.
        Activity perfil = current;
        click(profile.findViewById(R.id.logout));
        // Logout deletes the stored access, clears the session and finishes the profile activity
        // before the welcome flow opens.
        assertNull(Realm.getDefaultInstance().where(Acceso.class).findFirst());
        assertNull(Memory.getLogin());
        assertTrue(perfil.isFinishing());
        follow(InicioActivity.class);
    }

    @Test
    public void loyaltyCardsListTheMembersAccounts() throws Exception {
        JsonObject third = JsonParser.parseString("{\"accountId\":4009,\"accountCode\":\"AL5W8P60\",\"isActive\":true}").getAsJsonObject();
        // A third, active account added to the membership is listed as a third card.
        ana().getAsJsonObject("membership").getAsJsonArray("accounts").add(third);
        View profile = openProfile();

        click(profile.findViewById(R.id.addCard));
        View cards = shown(CardPerfilFragment.class).getView();
        // Each account shows a label, its code, and Activa or Inactiva from isActive, in the
        // server's order.
        assertEquals("Tarjeta\nAL7F3K21\nActiva\nTarjeta\nAL2Q9M05\nInactiva\nTarjeta\nAL5W8P60\nActiva\n", texts(cards.findViewById(R.id.cards)));
        assertEquals("Tarjetas de lealtad", text(current.findViewById(android.R.id.content), R.id.toolbar_title));
        // While the card list shows, the toolbar title changes and its action is hidden; going
        // back restores both.
        assertEquals(View.GONE, current.findViewById(R.id.action).getVisibility());

        // Add card: the typed code is not sent anywhere; the screen answers with the error notice.
        click(cards.findViewById(R.id.add));
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.et_dialog_card)).setText("88180000009999");
        click(add.findViewById(R.id.accept));
        assertEquals(current.getString(R.string.str_error1), dialogText(R.id.message));

        current.onBackPressed();
        shown(EditarPerfilFragment.class);
        assertEquals("Mi perfil", text(current.findViewById(android.R.id.content), R.id.toolbar_title));
        assertEquals(View.VISIBLE, current.findViewById(R.id.action).getVisibility());
    }
}
