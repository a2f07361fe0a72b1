/*
 * Checks three startup rules without walking the UI: how ErrorLng picks a message, the Basic
 * header from Config, and Bootstrap moving on only once terms, policy and second banners are all
 * in Memory. The last test fills Memory by hand from direct calls to the test server and calls
 * loaded() itself. It can do this because Bootstrap's own token request is pointed at a closed
 * port.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixAuthWS;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.InicioActivity;
import com.elranix.app.Util.ErrorLng;

import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServices;

public class StartRulesTest extends AppScreens {

    /**
     * Builds a fresh ErrorLng for each case; type selects which set of messages is searched.
     */
    private static String translate(int status, int type, String text) {
        return new ErrorLng(status, type, text).translate();
    }

    @Test
    public void errorTranslationPrefersTheTextThenTheLastStatusOfTheType() {
        // A match by text wins at once, whatever the case and the spaces, even before a status match.
        assertEquals("(49) Tarjeta registrada previamente.", translate(409, 1, " (49) previously REGISTERED email or card "));
        assertEquals("(403) Usuario incorrecto.", translate(403, 2, "(403) Wrong email."));
        // Otherwise the last entry of the type with the status.
        assertEquals("Debes tener mas de 18 años.", translate(409, 1, "Conflict"));
        assertEquals("(56) Contactanos en contact@company.example para apoyarte.", translate(403, 1, "Forbidden"));
        assertEquals("(409) Cuenta suspendida por seguridad, contactar a servicio a cliente", translate(409, 2, "Conflict"));
        // A text of another type does not match; with nothing matched the raw text stays.
        assertEquals("(49) Previously registered email or card", translate(418, 3, "(49) Previously registered email or card"));
        // Nothing matches status 0 of type 0, so the raw text comes back trimmed of its spaces.
        assertEquals("Sin conexión", translate(0, 0, " Sin conexión "));
        // A null text gives an empty string, not null.
        assertEquals("", translate(418, 1, null));
    }

    @Test
    public void basicAuthIsTheClientCredentialsInOneLine() throws Exception {
        // getBasicAuth returns the whole header value, scheme prefix included, so callers pass it
        // unchanged.
        assertEquals("Basic WU9VUl9DTElFTlRfSUQ6WU9VUl9DTElFTlRfU0VDUkVU", Config.getBasicAuth());
        // The test server accepts this header for a client_credentials token request.
        assertEquals(200, StubServices.authService()
                .token(Config.getBasicAuth(), Config.SCOPE, "client_credentials").execute().code());
    }

    @Test
    public void bootstrapWaitsForTermsPolicyAndBannersThenNavigatesOnce() throws Exception {
        // Puts a token from the test server into Memory so the direct API calls below have a
        // bearer.
        StubServices.fetchToken();
        String bearer = Memory.getToken().getBearerToken();
        ElranixWS api = StubServices.service();

        // The splash screen's own token request goes nowhere, so only loaded() moves it on.
        MainActivity.setElranixAuthWS(new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ElranixAuthWS.class));
        // The auth service is replaced before start, so the started Bootstrap gets the closed-port
        // one.
        Bootstrap bootstrap = start(Bootstrap.class, new Intent());

        // Each of the next three loaded() calls runs with exactly one item missing: first policy,
        // then terms, then banners. None of them navigates.
        Memory.setTerms(api.terms(bearer, Config.APP_ID).execute().body());
        Memory.setBanner2(api.banners2(bearer, Config.APP_ID).execute().body());
        bootstrap.loaded();
        Memory.setTerms(null);
        Memory.setPolicy(api.policy(bearer, Config.APP_ID).execute().body());
        bootstrap.loaded();
        Memory.setTerms(api.terms(bearer, Config.APP_ID).execute().body());
        Memory.setBanner2(null);
        bootstrap.loaded();
        assertNull(shadowOf(bootstrap).getNextStartedActivity());
        assertFalse(bootstrap.isFinishing());

        Memory.setBanner2(api.banners2(bearer, Config.APP_ID).execute().body());
        // A second loaded() with everything present starts nothing more: only one InicioActivity
        // intent is queued, as the null after it shows.
        bootstrap.loaded();
        bootstrap.loaded();
        assertEquals(InicioActivity.class.getName(), shadowOf(bootstrap).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(bootstrap).getNextStartedActivity());
        assertTrue(bootstrap.isFinishing());
    }
}
