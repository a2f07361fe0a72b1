/*
 * Runs the real startup, from Bootstrap to the welcome screen, against the test server and checks
 * what it leaves in Memory and in preferences. It also shows that a failed terms request ends in a
 * retry dialog instead of a stuck splash screen. The failure comes from swapping MainActivity's
 * default service for a proxy before Bootstrap starts. The real service is put back before Retry
 * is pressed, so the repeated request succeeds.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Fragments.InicioInicioFragment;
import com.elranix.app.Module.Inicio.InicioActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServices;

public class StartTest extends AppScreens {

    @Test
    public void bootstrapLoadsProgramDataThenOpensWelcome() {
        Bootstrap bootstrap = start(Bootstrap.class, new Intent());
        // follow moves on to the activity that Bootstrap started.
        follow(InicioActivity.class);

        assertNotNull(shown(InicioInicioFragment.class));
        assertTrue(bootstrap.isFinishing());
        assertEquals(200, Memory.getTerms().getStatusCode());
        assertNotNull(Memory.getPolicy());
        assertFalse(Memory.getBanner2().getData().isEmpty());
        // The background preference holds a full URL on the test server.
        assertTrue(bootstrap.getPreference("configBackground", "").startsWith(server.baseUrl()));
        assertFalse(Memory.getDeviceId().isEmpty());
        // Reads text from the whole window, so the register button's label is found on the welcome
        // screen.
        assertTrue(texts(current.getWindow().getDecorView()).contains("Registrarme"));
    }

    @Test
    public void failedTermsRequestOffersRetryInsteadOfHanging() {
        // The terms request alone meets a closed port on this machine; the rest reach the stand-in.
        ElranixWS real = StubServices.service();
        ElranixWS closed = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(ElranixWS.class);
        // Each call is forwarded by method name: only terms goes to the closed-port service.
        // method.invoke works on both targets because both implement ElranixWS.
        MainActivity.setDefaultServiceInstance((ElranixWS) Proxy.newProxyInstance(ElranixWS.class.getClassLoader(),
                new Class<?>[]{ElranixWS.class},
                (proxy, method, args) -> method.invoke(method.getName().equals("terms") ? closed : real, args)));
        start(Bootstrap.class, new Intent());
        // Waits up to 15000 ms for the error dialog to appear.
        assertTrue(StubServices.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 15000));
        assertNull(Memory.getTerms());
        assertTrue(dialogText(android.R.id.message).startsWith("No fue posible conectar"));

        // The real service is restored before Retry so the repeated terms request reaches the
        // server.
        MainActivity.setDefaultServiceInstance(real);
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        follow(InicioActivity.class);
        assertEquals(200, Memory.getTerms().getStatusCode());
    }
}
