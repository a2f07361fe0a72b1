package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.Fragments.InicioInicioFragment;
import com.elranix.app.Module.Inicio.InicioActivity;

import org.junit.Test;

public class StartTest extends AppScreens {

    @Test
    public void bootstrapLoadsProgramDataThenOpensWelcome() {
        Bootstrap bootstrap = start(Bootstrap.class, new Intent());
        follow(InicioActivity.class);

        assertNotNull(shown(InicioInicioFragment.class));
        assertTrue(bootstrap.isFinishing());
        assertEquals(200, Memory.getTerms().getStatusCode());
        assertNotNull(Memory.getPolicy());
        assertFalse(Memory.getBanner2().getData().isEmpty());
        assertTrue(bootstrap.getPreference("configBackground", "").startsWith(server.baseUrl()));
        assertFalse(Memory.getDeviceId().isEmpty());
        assertTrue(texts(current.getWindow().getDecorView()).contains("Registrarme"));
    }
}
