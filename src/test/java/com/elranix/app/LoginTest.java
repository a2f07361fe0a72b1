/*
 * Walks the email login from the launcher: the welcome screen's Login button, the form, what
 * follows a right or wrong password, and the password-recovery dialog. fill types into the form
 * and taps Login. Each test then reads the next screen, the session in Memory, the Acceso records
 * kept in Realm, and the test server's state. The remember-me box decides whether the password and
 * auto-login are kept.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Fragments.InicioInicioFragment;
import com.elranix.app.Module.Inicio.Fragments.LoginEmailInicioFragment;
import com.elranix.app.Module.Inicio.InicioActivity;
import com.elranix.app.Module.Inicio.Model.Acceso;
import com.elranix.app.Module.Principal.PrincipalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

public class LoginTest extends AppScreens {

    /** From the launcher through the welcome screen's Login button. */
    private LoginEmailInicioFragment loginScreen() {
        start(Bootstrap.class, new Intent());
        follow(InicioActivity.class);
        click(shown(InicioInicioFragment.class).getView().findViewById(R.id.login));
        return shown(LoginEmailInicioFragment.class);
    }

    private void fill(LoginEmailInicioFragment screen, String email, String password, boolean remember) {
        ((EditText) screen.getView().findViewById(R.id.email)).setText(email);
        ((EditText) screen.getView().findViewById(R.id.password)).setText(password);
        ((CheckBox) screen.getView().findViewById(R.id.rememberme)).setChecked(remember);
        click(screen.getView().findViewById(R.id.login));
    }

    @Test
    public void emailLoginRemembersTheAccessAndOpensHome() {
        // The email is padded with spaces and the login still succeeds, so the field is trimmed
        // before it is sent.
        fill(loginScreen(), "  " + ANA + " ", ANA_PASSWORD, true);
        follow(PrincipalActivity.class);

        assertEquals(2001, Memory.getLogin().getData().getMember().getMemberId());
        assertEquals(ANA, Memory.getLogin().getData().getUser().getEmail());
        // An email login is not flagged as a social login.
        assertFalse(Memory.isSocialLogin());

        // The access is still remembered after an app restart.
        Realm.init(RuntimeEnvironment.getApplication());
        Acceso acceso = Realm.getDefaultInstance().where(Acceso.class).findFirst();
        assertEquals(ANA, acceso.getUsername());
        assertEquals(ANA_PASSWORD, acceso.getPassword());
        assertTrue(acceso.isAutoLogin());
        assertEquals(1, Realm.getDefaultInstance().where(Acceso.class).findAll().size());
    }

    @Test
    public void wrongPasswordShowsTheTranslatedAlertThenALoginWithoutRememberMe() {
        LoginEmailInicioFragment screen = loginScreen();
        fill(screen, ANA, "prueba123", true);

        // The server's status code is shown in brackets before the translated message; nothing is
        // started, no session is kept and no access is saved.
        assertEquals("(403) Usuario incorrecto.", dialogText(R.id.message));
        assertNull(shadowOf(current).peekNextStartedActivity());
        assertNull(Memory.getLogin());
        assertNull(Realm.getDefaultInstance().where(Acceso.class).findFirst());
        assertTrue(screen.isVisible());

        // An unknown email gets a 404 shown in the same format.
        fill(screen, "nadie@correo.example", ANA_PASSWORD, false);
        assertEquals("(404) Usuario incorrecto", dialogText(R.id.message));

        fill(screen, ANA, ANA_PASSWORD, false);
        follow(PrincipalActivity.class);
        assertEquals(2001, Memory.getLogin().getData().getMember().getMemberId());
        Acceso acceso = Realm.getDefaultInstance().where(Acceso.class).findFirst();
        // Without remember me the access is still saved, but with auto-login off and an empty
        // password.
        assertFalse(acceso.isAutoLogin());
        assertEquals("", acceso.getPassword());
    }

    @Test
    public void recoverySendsTheResetAndNamesTheEmail() {
        click(loginScreen().getView().findViewById(R.id.recovery));
        assertEquals(getString(R.string.str_recovery_password), dialogText(R.id.tv_dialog_title));
        android.app.Dialog recovery = dialog();

        ((EditText) recovery.findViewById(R.id.et_dialog_email_text)).setText("nadie@correo.example");
        click(recovery.findViewById(R.id.accept));
        // An unknown email shows the error while the recovery dialog stays open, so the address
        // can be corrected.
        assertEquals("(404) Wrong email.", dialogText(R.id.message));
        assertTrue(recovery.isShowing());
        dialog().dismiss();

        ((EditText) recovery.findViewById(R.id.et_dialog_email_text)).setText(ANA);
        click(recovery.findViewById(R.id.accept));
        // Success closes the recovery dialog and names the address in the notice.
        assertFalse(recovery.isShowing());
        assertEquals("Te enviamos un correo a " + ANA + " con las instrucciones para restablecer tu contraseña.",
                dialogText(R.id.message));
        // The server records one reset, for the email that was typed.
        assertEquals(1, server.state().getAsJsonArray("passwordResets").size());
        assertEquals(ANA, server.state().getAsJsonArray("passwordResets").get(0)
                .getAsJsonObject().get("email").getAsString());
    }

    /**
     * Resolves string resources through the application, since the test class is not a Context.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
