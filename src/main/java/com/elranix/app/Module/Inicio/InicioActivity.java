package com.elranix.app.Module.Inicio;

import android.os.Bundle;

import com.elranix.app.Config.Main.MainSocialLogin;
import com.elranix.app.Module.Inicio.Fragments.InicioInicioFragment;
import com.elranix.app.R;

/**
 * Welcome screen hosting the start, login and register fragments in R.id.fragmentInicio. It
 * extends MainSocialLogin because the login and register fragments cast their activity to it.
 */
public class InicioActivity extends MainSocialLogin {

    /**
     * The layout id is stored in the constructor, so it is already set by the time super.onCreate
     * runs.
     */
    public InicioActivity() {
        setActivityLayout(R.layout.inicio_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The start fragment is the root of this screen, so it is not added to the back stack.
        new InicioInicioFragment().transaction(getSelf(), null, false);
    }
}
