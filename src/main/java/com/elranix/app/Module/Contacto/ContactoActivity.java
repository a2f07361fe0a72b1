/*
 * Runs the contact screen. The constructor picks the layout, and onCreate sets up the toolbar and
 * navigation drawer, tints the title, and fills the two shared URL maps. It then shows the first
 * contact fragment. That fragment's list dialogs read SUGERENCIA and FACTURACION by row position,
 * so the maps are filled before the fragment is shown.
 */
package com.elranix.app.Module.Contacto;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elranix.app.Config.Main.MainSocialLogin;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Contacto.Fragments.InicioContactoFragment;
import com.elranix.app.R;

import java.util.HashMap;

public class ContactoActivity extends MainSocialLogin {
    /**
     * Static, so every instance and the fragments share it. Keys 0 to 3 match the four rows of the
     * suggestions dialog, and put replaces any value already stored when onCreate runs again.
     */
    public static final HashMap<Integer, String> SUGERENCIA = new HashMap<>();
    /**
     * Keys 0 to 2 match the three rows of the billing dialog, and all three keys hold the same
     * address.
     */
    public static final HashMap<Integer, String> FACTURACION = new HashMap<>();

    public ContactoActivity() {
        setActivityLayout(R.layout.contacto_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigation(R.id.default_toolbar, R.id.contacto_layout, R.id.contacto_nav, null);
        customMenuIcon(R.id.menu, Gravity.START);
        menuActivated(false);
        TextView title = getUi().getTextView(R.id.toolbar_title);
        title.setText(R.string.dialog_contactanos);
        title.setTextColor(Memory.getColorPalette().getColorPrimary());

        // Keys follow the order of the restaurant lists shown in the contact dialogs
        SUGERENCIA.put(0,"https://www.carlsjrandhardeessurvey.com/mex");
        SUGERENCIA.put(1,"https://docs.google.com/forms/d/e/1FAIpQLSdhPIA3MMGgwAnD1C8uKo5By7zPI8LwGwMTxT79MrTGCLMStg/viewform");
        SUGERENCIA.put(2,"https://www.mypopeyesfeedback.com/Index.aspx?LanguageID=es-US&AspxAutoDetectCookieSupport=1");
        SUGERENCIA.put(3,"https://docs.google.com/forms/d/e/1FAIpQLSffwMxc-23vdSCAwfVxAcfRU7A-V0MBEf-tvsjp4ORxVR475w/viewform");

        FACTURACION.put(0,"http://facturacion.example/facturacion/");
        FACTURACION.put(1,"http://facturacion.example/facturacion/");
        FACTURACION.put(2,"http://facturacion.example/facturacion/");

        // Comes after both maps are filled, so any row the user taps in the fragment's dialogs
        // already has a key to look up.
        InicioContactoFragment fragment = new InicioContactoFragment();
        fragment.transaction(getSelf(), null,true);
    }
}
