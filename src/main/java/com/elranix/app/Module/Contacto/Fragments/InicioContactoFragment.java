/*
 * The entry screen of the contact section, with three buttons. onViewReady registers two list
 * dialogs under the keys "elegirLocalSugerencias" and "elegirLocalFacturacion", and the first two
 * buttons show them. Tapping a row dismisses its dialog, looks up the row position in
 * ContactoActivity's static URL map, and opens GatewayContactoFragment on that address. The third
 * button hands off to the activity's contact form and reports success or failure in an alert.
 * Going back restarts the main screen's gallery when that screen's singleton exists, then finishes
 * the activity.
 */
package com.elranix.app.Module.Contacto.Fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Contacto.ContactoActivity;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.R;

public class InicioContactoFragment extends MainFragment {
    private LinearLayout background;
    private Button sugerencias,facturacion,contactanos;
    private ImageView back;
    /**
     * Set in onViewReady by casting the host activity. The contact button's listener calls
     * showContact through it.
     */
    MainActivity activity = null;

    public InicioContactoFragment() {
        setViewId(R.id.fragmentContacto);
        setLayoutView(R.layout.contacto_fragment_inicio);
    }

    @Override
    public boolean onBack() {
        // The singleton can be null, so startGalery is only called when the main screen's fragment
        // is there to receive it.
        if(InicioPrincipalFragment.getSingleton()!=null){
            InicioPrincipalFragment.getSingleton().startGalery();
        }
        getActivityBase().finish();
        // Returns false after the activity has already been told to finish.
        return false;
    }

    @Override
    public void onViewReady() {
        getActivityBase().hideKeyboard();
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        activity = ((MainActivity)getActivityBase());
        activity.changeStatusColorPalette(Memory.getColorPalette().getColorPrimary());
        sugerencias = getUi().getButton(R.id.sugerencias);
        facturacion = getUi().getButton(R.id.facturacion);
        contactanos = getUi().getButton(R.id.contactanos);
        // The back arrow belongs to the activity's layout, not this fragment's, so it is looked up
        // through getActivityBase().getUi(). Tapping it routes into the activity's normal back
        // handling.
        back = getActivityBase().getUi().getImageView(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityBase().onBackPressed();
            }
        });

        // Both dialogs are registered before the click listeners that show them by key, so their
        // keys exist by the time a button is pressed.
        initDialogFacturacion();
        initDialogSugerencias();

        background = getUi().getLinearLayout(R.id.background);
        background.setBackgroundColor(Memory.getColorPalette().getColorPrimary());
        sugerencias.setTextColor(Memory.getColorPalette().getColorPrimary());
        facturacion.setTextColor(Memory.getColorPalette().getColorPrimary());
        contactanos.setTextColor(Memory.getColorPalette().getColorPrimary());

        sugerencias.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                getActivityBase().getDialog().showWidget("elegirLocalSugerencias");
            }
        });

        facturacion.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                getActivityBase().getDialog().showWidget("elegirLocalFacturacion");
            }
        });

        contactanos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // showContact is only called when the host is a MainActivity. In that case it is
                // the same object that was cast and stored in activity above.
                if(getActivityBase() instanceof MainActivity){
                    activity.showContact(getActivityBase(), new OnSetData() {
                        @Override
                        public void onSuccess() {
                            showAppAlert(getString(R.string.str_notice), getString(R.string.str_support_message_send));
                        }

                        @Override
                        public void onFail() {
                            showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the billing dialog from a ListView with three restaurant names. A tapped row's
     * position i is used directly as the key into ContactoActivity.FACTURACION. For example, the
     * third row gives i = 2, which loads the address stored under key 2. The dialog's single
     * "Cancelar" button only dismisses it.
     */
    private void initDialogFacturacion() {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_list, null);
        ListView lista = view.findViewById(R.id.lista);
        String[] restaurantes = {"Carls Jr","PizzaRev","Popeyes"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivityBase(), R.layout.simple_list_item_custom, restaurantes);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                // Dismissed before the gateway opens, so the dialog does not stay on top of the
                // web page.
                getActivityBase().getDialog().dismissWidget("elegirLocalFacturacion");
                String url = ContactoActivity.FACTURACION.get(i);
                GatewayContactoFragment gateway = new GatewayContactoFragment();
                gateway.setUrl(url);
                gateway.transaction(getSelf(),true);
            }
        });
        DialogInterface.OnClickListener buttonOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivityBase().getDialog().dismissWidget("elegirLocalFacturacion");
            }
        };
        // Registers the dialog with the inflated list as its custom view. The widget key here must
        // match the one used by the facturacion button and both dismiss calls.
        getActivityBase().getDialog().addWidget("elegirLocalFacturacion", "Selecciona el restaurante en el cual deseas facturar", "", null, null, "Cancelar", buttonOk, null, null, true, view);
    }

    /**
     * Builds the suggestions dialog in the same way, with four names. Rows 0 to 3 map to
     * SUGERENCIA keys 0 to 3, so the fourth row, i = 3, loads the address stored under key 3.
     * Adding a name here needs a matching key in ContactoActivity.
     */
    private void initDialogSugerencias() {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_list, null);
        ListView lista = view.findViewById(R.id.lista);
        String[] restaurantes = {"Carls Jr","PizzaRev","Popeyes","Clubappetit"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivityBase(), R.layout.simple_list_item_custom, restaurantes);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                getActivityBase().getDialog().dismissWidget("elegirLocalSugerencias");
                String url = ContactoActivity.SUGERENCIA.get(i);
                GatewayContactoFragment gateway = new GatewayContactoFragment();
                gateway.setUrl(url);
                gateway.transaction(getSelf(),true);
            }
        });

        DialogInterface.OnClickListener button = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivityBase().getDialog().dismissWidget("elegirLocalSugerencias");
            }
        };

        // The key "elegirLocalSugerencias" must match the one the sugerencias button shows and the
        // list and Cancelar handlers dismiss.
        getActivityBase().getDialog().addWidget("elegirLocalSugerencias", "Selecciona el restaurante en el que deseas enviar sugerencias", "", null, null, "Cancelar", button, null, null, true, view);
    }
}
