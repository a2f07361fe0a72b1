/*
 * Profile screen that sets its layout in the constructor, which runs before onCreate. It then sets
 * up navigation with the side menu turned off, titles the toolbar and opens EditarPerfilFragment
 * as its first content.
 */
package com.elranix.app.Module.Perfil;

import android.os.Bundle;
import android.view.Gravity;

import com.elranix.app.Config.Main.MainSocialLogin;
import com.elranix.app.Module.Perfil.Fragments.EditarPerfilFragment;
import com.elranix.app.R;

/**
 * Pantalla de perfil; abre el fragmento de edición de perfil.
 */

public class PerfilActivity extends MainSocialLogin {

    public PerfilActivity() {
        setActivityLayout( R.layout.perfil_activity );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavigation(R.id.default_toolbar, R.id.perfil_layout, R.id.perfil_nav, null);

        // The custom menu icon is attached first, then menuActivated(false) turns the menu off for
        // this screen.
        customMenuIcon(R.id.menu, Gravity.START);
        menuActivated(false);

        getUi().getTextView(R.id.toolbar_title).setText(R.string.action_settings);

        new EditarPerfilFragment().transaction(getSelf(), null, false);

    }

}
