/*
 * Robolectric tests that run the app from its launcher activity (Bootstrap) to InicioActivity's
 * welcome fragment and check where it goes from there: the terms dialog, the register and login
 * screens, and automatic login from an access saved in Realm. welcome() does the launch, and
 * remember() saves an Acceso before it, so the screen finds that access when it starts. Tests
 * share the static Memory state and the default Realm, so a test that launches more than once
 * clears the saved accesses, and also Memory's login where the next run must not see it.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Fragments.InicioInicioFragment;
import com.elranix.app.Module.Inicio.Fragments.LoginEmailInicioFragment;
import com.elranix.app.Module.Inicio.Fragments.RegistroEmailInicioFragment;
import com.elranix.app.Module.Inicio.InicioActivity;
import com.elranix.app.Module.Inicio.Model.Acceso;
import com.elranix.app.Module.Principal.PrincipalActivity;

import org.junit.Test;

import io.realm.Realm;

public class WelcomeTest extends AppScreens {

    /** The app from its launcher to the welcome screen. */
    private InicioInicioFragment welcome() {
        start(Bootstrap.class, new Intent());
        follow(InicioActivity.class);
        return shown(InicioInicioFragment.class);
    }

    /** An access remembered by an earlier run of the app. */
    private static void remember(String username, String password, String provider, String providerKey, boolean autoLogin) {
        // The field values are only a template; copyToRealm stores a managed copy inside the
        // transaction, and the saved access is visible to the next launch.
        final Acceso acceso = new Acceso();
        acceso.setUsername(username);
        acceso.setPassword(password);
        acceso.setProvider(provider);
        acceso.setProviderKey(providerKey);
        acceso.setAutoLogin(autoLogin);
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(acceso);
            }
        });
    }

    @Test
    public void welcomeShowsTermsAndOpensRegisterAndLogin() {
        InicioInicioFragment welcome = welcome();

        click(welcome.getView().findViewById(R.id.terms));
        // The terms dialog shows the first entry of the terms data held in Memory.
        assertEquals(Memory.getTerms().getData().get(0), dialogText(R.id.message));
        assertTrue(dialogText(R.id.message).startsWith("Términos y condiciones del programa Elranix Rewards"));
        dialog().dismiss();

        click(welcome.getView().findViewById(R.id.register));
        assertTrue(texts(shown(RegistroEmailInicioFragment.class).getView()).contains("Registro"));
        // Back pops the registration fragment, and idle() lets that finish before shown() looks
        // for the welcome fragment again.
        current.onBackPressed();
        idle();

        click(shown(InicioInicioFragment.class).getView().findViewById(R.id.login));
        assertTrue(texts(shown(LoginEmailInicioFragment.class).getView()).contains("Recordarme"));
        // The first welcome fragment is no longer visible once the login fragment is shown.
        assertFalse(welcome.isVisible());
    }

    @Test
    public void rememberedAccessLogsInByPasswordOrBySocialNetwork() {
        // An empty provider and provider key make this a password login.
        remember(ANA, ANA_PASSWORD, "", "", true);
        welcome();
        PrincipalActivity home = follow(PrincipalActivity.class);
        assertEquals(2001, Memory.getLogin().getData().getMember().getMemberId());
        assertFalse(Memory.isSocialLogin());
        assertEquals("Ana Lopez", ((TextView) home.findViewById(R.id.tv_profile_name)).getText().toString());

        // Clearing the saved accesses and Memory's login keeps the first login from affecting the
        // Facebook one.
        Realm.getDefaultInstance().where(Acceso.class).findAll().deleteAllFromRealm();
        remember("luis.martinez@correo.example", null, "FACEBOOK", "fb-100200300", true);
        Memory.setLogin(null);
        welcome();
        follow(PrincipalActivity.class);
        assertEquals("luis.martinez@correo.example", Memory.getLogin().getData().getUser().getEmail());
        assertTrue(Memory.isSocialLogin());
    }

    @Test
    public void rememberedAccessWithoutAutoLoginOrPasswordOrWithAWrongOneStaysOnWelcome() {
        // Each row is {password, autoLogin}: no auto login, an empty password, and a wrong
        // password.
        String[][] remembered = {{ANA_PASSWORD, "false"}, {"", "true"}, {"Prueba124", "true"}};
        for (String[] access : remembered) {
            Realm.getDefaultInstance().where(Acceso.class).findAll().deleteAllFromRealm();
            remember(ANA, access[0], "", "", Boolean.parseBoolean(access[1]));
            welcome();
            assertNull(shadowOf(current).peekNextStartedActivity());
        }
        // This is the dialog from the last case. Only the wrong password reaches the server, so
        // there is exactly one POST /login and no login is kept.
        assertEquals("(403) Usuario incorrecto.", dialogText(R.id.message));
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("POST /login")).count());
        assertNull(Memory.getLogin());
    }

    @Test
    public void dummyAccessOpensHomeFromItsSampleLogin() {
        // dummyAcceso is called straight on the fragment, with no saved access.
        welcome().dummyAcceso();
        PrincipalActivity home = follow(PrincipalActivity.class);
        assertEquals(1563289, Memory.getLogin().getData().getMember().getMemberId());
        assertEquals("Juan Perez", ((TextView) home.findViewById(R.id.tv_profile_name)).getText().toString());
    }
}
