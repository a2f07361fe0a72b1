/*
 * Hosts the main screen after login. It sets up the navigation drawer and opens either the home
 * fragment or the virtual card fragment, depending on a "ruta" parameter. It also fills the drawer
 * header from the logged-in member in Memory. It registers the "qrLoad" progress widget that the
 * coupon detail fragment shows and dismisses later, and it loads the store list into Memory
 * through the web service. The activity closes itself on resume whenever Memory holds no login.
 */
package com.elranix.app.Module.Principal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainSocialLogin;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.ColorPalette;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Perfil.PerfilActivity;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.VirtualCardPrincipalFragment;
import com.elranix.app.Module.Principal.Services.Response.StoreResponse;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.RoundedImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrincipalActivity extends MainSocialLogin{
    private TextView title,name,initials,points;

    public PrincipalActivity(){
        setActivityLayout(R.layout.principal_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaving the activity once the login in Memory is cleared keeps the code below, which
        // reads Memory.getLogin(), from running without a session.
        if(Memory.getLogin() == null){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGPS = true;
        // The "qrLoad" widget is added here so that fragments hosted by this activity can show it
        // by key.
        getProgress().addWidget("qrLoad", "", getString(R.string.str_loading));

        // A default palette is set when none is loaded, because the sidebar background and
        // initials colour below read getColorPrimary without a null check.
        if(Memory.getColorPalette() == null){
            Memory.setColorPalette(new ColorPalette());
        }

        initNavigation(R.id.default_toolbar,R.id.principal_layout, R.id.principal_nav, null);
        customMenuIcon(R.id.menu, Gravity.START);

        menuActivatedTrick(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PerfilActivity().startOf(getSelf());
            }
        });

        menuActivated(false);

        title = getUi().getTextView(R.id.toolbar_title);
        title.setText(R.string.str_home);

        // "ruta" picks the start fragment. A missing parameter or 0 opens the home fragment, and 1
        // opens the virtual card fragment. Any other value opens no fragment.
        int index = 0;
        if(getParams_2()!=null&&getParams_2().containsKey("ruta")){
            index = getParamInteger("ruta");
        }

        if(index == 0){
            InicioPrincipalFragment inicioPrincipalFragment = new InicioPrincipalFragment();
            inicioPrincipalFragment.transaction(getSelf(),null,false);
        }else if(index == 1){
            VirtualCardPrincipalFragment virtualCardPrincipalFragment = new VirtualCardPrincipalFragment();
            virtualCardPrincipalFragment.transaction(getSelf(), null, true);
        }

        getUi().getLinearLayout(R.id.sidebar_content).setBackgroundColor(Memory.getColorPalette().getColorPrimary());
        RoundedImageView circleView = findViewById(R.id.circleView);
        circleView.setOval(true);
        name = getUi().getTextView(R.id.tv_profile_name);
        initials = getUi().getTextView(R.id.profile_initials);
        points = getUi().getTextView(R.id.tv_profile_pts);

        // The store request and the member header run only when both a login and a token are
        // present. getStores needs the token for its bearer header.
        if(Memory.getLogin() != null && Memory.getToken() !=null) {
            getStores();
            initMenuAdapter(R.id.servicio_menu);
            LoginResponse.Member miembro = Memory.getLogin().getData().getMember();

            initials.setTextColor(Memory.getColorPalette().getColorPrimary());

            if (miembro.getFirstName() != null && miembro.getLastNamePaternal() != null && 
                miembro.getFirstName().length()>0 && miembro.getLastNamePaternal().length()>0){
                    // The empty string in front makes this string concatenation. Without it, the
                    // two chars would be added as numbers and an integer would be shown instead of
                    // two letters.
                    initials.setText(""+ miembro.getFirstName().charAt(0) +
                            miembro.getLastNamePaternal().charAt(0));
            }
            name.setText(miembro.getFirstName() + " " + miembro.getLastNamePaternal());

            circleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PerfilActivity().startOf(getSelf());
                }
            });
        }
    }

    public void getStores(){
        ElranixWS elranixWS = MainActivity.getDefaultServiceInstance();
        // "stores" is registered and shown just before the request, and both callbacks dismiss it,
        // so the indicator goes away whether the request succeeds or fails.
        getProgress().addWidget("stores","",getString(R.string.str_loading));
        getProgress().showWidget("stores");
        Call<StoreResponse> request = elranixWS.store(Memory.getToken().getBearerToken(),"818");
        request.enqueue(new Callback<StoreResponse>() {
            @Override
            public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
                getProgress().dismissWidget("stores");
                // The store list in Memory is replaced only when isValidResponse accepts the
                // response. Otherwise the previous value stays.
                if(isValidResponse(response)){
                    Memory.setStores(response.body());
                }
                call.cancel();
            }
            @Override
            public void onFailure(Call<StoreResponse> call, Throwable t) {
                getProgress().dismissWidget("stores");
            call.cancel();
            }
        });
    }

}
