/*
 * The start screen shown before login. onViewReady opens a Realm instance, which onDestroyView
 * closes, and reads the first stored Acceso. When auto-login is on, a null password starts the
 * social login, a non-empty password starts the password login, and an empty password starts
 * neither. Both login methods show a "login" progress widget and send a request through the shared
 * Retrofit service. On success they store the response in Memory and call goToMain; otherwise they
 * show an alert. The terms, register and login buttons are also wired here, and the register
 * fragment reports back through named events.
 */
package com.elranix.app.Module.Inicio.Fragments;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.Acceso;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Inicio.Services.Request.LoginRequest;
import com.elranix.app.Module.Inicio.Services.Request.LoginSocialRequest;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Principal.PrincipalActivity;
import com.elranix.app.R;
import com.google.gson.Gson;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InicioInicioFragment extends MainFragment {
    private ImageView background;
    private Button terms,register,login;
    /**
     * Opened in onViewReady and closed in onDestroyView. The Acceso read from it is only usable
     * while it stays open.
     */
    private Realm realm;

    public InicioInicioFragment() {
        setViewId(R.id.fragmentInicio);
        setLayoutView(R.layout.inicio_fragment_inicio);
    }
    @Override
    public boolean onBack() {
        getActivityBase().finish();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onViewReady ever opened the instance.
        if(realm!=null) realm.close();
    }

    @Override
    public void onViewReady() {
        getActivityBase().hideKeyboard();
        // This handler is what getHandler() returns later for the delayed recovery navigation.
        setHandler(new Handler());
        realm = Realm.getDefaultInstance();
        // findFirst returns null when nothing has been stored, and the check below then skips
        // auto-login.
        Acceso acceso = realm.where(Acceso.class).findFirst();

        // Stored access without password means a social login
        if(acceso!=null&&acceso.isValid()&&acceso.isAutoLogin()){
            if(acceso.getPassword()==null){
                loginSocial(acceso);
                Log.e("prueba","password");
            }else{
                // An empty, non-null password starts no login, and the start screen stays as it
                // is.
                if(!acceso.getPassword().isEmpty()){
                    login(acceso);
                    Log.e("prueba","login password");
                }
            }
        }

        ((MainActivity)getActivityBase()).changeStatusColorPalette(Memory.getColorPalette().getColorPrimary());
        // Hides the activity's shared toolbar so the start image fills the screen.
        getActivityBase().getUi().getToolbar(R.id.default_toolbar).setVisibility(View.GONE);
        background = getUi().getImageView(R.id.background);
        terms = getUi().getButton(R.id.terms);
        buttonWhite(terms,getUi());
        background.setImageDrawable(getActivityBase().getUi().drawable(R.drawable.app_start));

        register = getUi().getButton(R.id.register);
        buttonPrimary(register,getUi());
        login = getUi().getButton(R.id.login);
        buttonSecondary(login,getUi());

        terms.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Shows only the first entry of the stored terms data, so Memory.getTerms() must
                // already be loaded when the button is pressed.
                showAppAlert(getString(R.string.str_terms), Memory.getTerms().getData().get(0));
            }
        });
        register.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                RegistroEmailInicioFragment fragment = new RegistroEmailInicioFragment();
                // irLogin closes the register fragment, shows a custom alert with code 300, then
                // clicks the login button programmatically, so the email login fragment opens as
                // if the user had tapped it.
                fragment.addEvent("irLogin", new OnEvent() {
                    @Override
                    public void exec(MainFragment caller) {
                        getActivityBase().onBackPressed();
                        showAppAlertCustom(300, 2, "");
                        login.performClick();
                    }
                });
                fragment.addEvent("irRecuperar", new OnEvent() {
                    @Override
                    public void exec(MainFragment caller) {
                        getActivityBase().onBackPressed();
                        // After going back, the login fragment is opened 500 ms later, in recovery
                        // mode through setGoRecovery(true).
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginEmailInicioFragment loginEmailInicioFragment = new LoginEmailInicioFragment();
                                loginEmailInicioFragment.setGoRecovery(true);
                                loginEmailInicioFragment.transaction(getSelf(),true);
                            }
                        },500);
                    }
                });
                fragment.addEvent("irMensaje", new OnEvent() {
                    @Override
                    public void exec(MainFragment caller) {
                        // Closes the register fragment before showing the check-your-email message
                        // over this screen.
                        getActivityBase().onBackPressed();
                        showAppAlertCustom(0,1, "(300) Revisa tu correo para completar registro");
                    }
                });
                fragment.transaction(getSelf(),true);
            }
        });
        login.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                LoginEmailInicioFragment fragment = new LoginEmailInicioFragment();
                fragment.transaction(getSelf(),true);
            }
        });
    }

    // Logs in with a fixed sample response, without calling the service
    public void dummyAcceso(){
        // Parses a fixed JSON sample into a LoginResponse with Gson and stores it through
        // Memory.setLogin, as a real success does. Unlike the two service paths, it leaves the
        // social-login flag unset.
        Gson gson = new Gson();
        LoginResponse dummyResponse = gson.fromJson("{\"statusCode\":200,\"data\":{\"user\":{\"userType\":{\"userTypeId\":9,\"name\":\"Member\",\"description\":\"\",\"access\":\"\"},\"userId\":1411485,\"username\":\"usuario@correo.example\",\"email\":\"usuario@correo.example\",\"emailConfirmed\":false,\"phoneNumber\":null},\"member\":{\"memberId\":1563289,\"firstName\":\"Juan\",\"middleName\":null,\"lastNamePaternal\":\"Perez\",\"lastNameMaternal\":null,\"dateOfBirth\":\"1985-12-23T00:00:00\",\"media\":null,\"registrationDate\":\"2018-04-23T15:12:20.9830522\"},\"membership\":{\"membershipId\":1122612,\"membershipNumber\":\"80100000000221\",\"customerId\":null,\"expirationDate\":\"2033-04-23T15:12:21.0455534\",\"isActive\":true,\"membershipType\":{\"membershipTypeId\":1,\"name\":\"Individual\",\"description\":\"\"},\"summary\":{\"posCurrentBalance\":null,\"currentBalance\":0.0,\"previousBalance\":null,\"registrationDate\":\"2018-04-23T15:12:21.0455534\",\"totalAccruals\":0.0,\"totalAdjustments\":null,\"totalExpired\":null,\"totalExpiring\":null,\"totalPromotions\":null,\"totalRedemptions\":0.0,\"totalTransactions\":0,\"totalRevertedAccruals\":null,\"totalRevertedRedemptions\":null,\"globalTransactionIndex\":0,\"lastTransactionId\":null},\"accounts\":[{\"accountType\":{\"accountTypeId\":3,\"name\":\"Physical Stored Value Card\"},\"accountId\":1344778,\"accountTypeId\":3,\"accountNumber\":\"22\",\"verificationDigitSuffix\":1,\"iin\":\"80100\",\"magneticStripeHash\":\"80100000000221\",\"isMasterAccount\":true,\"isActive\":true,\"accountCode\":\"FA1860A1\",\"initialBalance\":0,\"finalBalance\":0,\"isUpdated\":true,\"pin\":\"\",\"accountSuspended\":0,\"programId\":null,\"brandId\":null,\"activationDate\":\"2018-04-23T15:12:20.6705632\"}]},\"token\":{\"access_token\":null,\"expires_in\":0,\"token_type\":null}}}",LoginResponse.class);
        Memory.setLogin(dummyResponse);
        goToMain();
    }

    /**
     * Password login built from the stored Acceso. It sends the username and password, device id
     * and model, location, and operating-system value 1, together with the app id, app source,
     * version code and bearer token. The result is read in the asynchronous callback.
     */
    public void login(Acceso acceso){
        final ElranixWS instance = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().addWidget("login", "", getString(R.string.str_loading_msg));
        getActivityBase().getProgress().showWidget("login");
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUsername(acceso.getUsername());
        loginRequest.setPassword(acceso.getPassword());
        loginRequest.setDeviceId(Memory.getDeviceId());
        // Coordinates are sent as strings. For example, a latitude of 19.4 becomes "19.4", and
        // without a known location both fields are sent as "0".
        if(Memory.getLocation()!=null){
            loginRequest.setLatitude(""+Memory.getLocation().getLatitude());
            loginRequest.setLongitude(""+Memory.getLocation().getLongitude());
        }else{
            loginRequest.setLatitude("0");
            loginRequest.setLongitude("0");
        }
        loginRequest.setDeviceId(Memory.getDeviceId());
        loginRequest.setDeviceModel(getDeviceName());
        loginRequest.setOperatingSystem(1);
        Call<LoginResponse> login = instance.login(Config.APP_ID, Config.APP_SOURCE, getActivityBase().getVersionCode(), Memory.getToken().getBearerToken(), loginRequest);
        login.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                getActivityBase().getProgress().dismissWidget("login");
                // A response must pass isValidResponse and also carry HTTP_SUCCESS as its body
                // statusCode. A valid response with another code shows that code, and an invalid
                // one is parsed by getRawError for its own code and message.
                if(((MainActivity)getActivityBase()).isValidResponse(response)) {
                    LoginResponse loginResponse = response.body();
                    if(loginResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        // Records that this session used a password before the login data is
                        // stored and the main screen opens.
                        Memory.setSocialLogin(false);
                        Memory.setLogin(loginResponse);
                        goToMain();
                    }else{
                        showAppAlertCustom(loginResponse.getStatusCode(),2,getString(R.string.str_error1));
                    }
                }else{
                    ResponseError rawError = getRawError(response);
                    showAppAlertCustom(rawError.getStatusCode(),2,rawError.getErrorMessage());
                }
                call.cancel();
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // The progress widget is dismissed on both the response and the failure path, so
                // it never stays on screen after the call ends.
                getActivityBase().getProgress().dismissWidget("login");
                showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                call.cancel();
            }
        });
    }

    /**
     * Social login built from the stored provider key, provider and username. It sends no
     * password, device model or operating-system value. Its response handling matches login,
     * except that the session is marked as social.
     */
    public void loginSocial(Acceso acceso){
        final ElranixWS instance = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().addWidget("login", "", getString(R.string.str_loading_msg));
        getActivityBase().getProgress().showWidget("login");
        LoginSocialRequest loginRequest = new LoginSocialRequest();
        loginRequest.setProviderKey(acceso.getProviderKey());
        loginRequest.setProvider(acceso.getProvider());
        loginRequest.setUsername(acceso.getUsername());
        loginRequest.setDeviceId(Memory.getDeviceId());
        if(Memory.getLocation()!=null){
            loginRequest.setLatitude(""+Memory.getLocation().getLatitude());
            loginRequest.setLongitude(""+Memory.getLocation().getLongitude());
        }else{
            loginRequest.setLatitude("0");
            loginRequest.setLongitude("0");
        }
        Call<LoginResponse> login = instance.loginSocial(Memory.getToken().getBearerToken(), loginRequest, "818");
        login.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                getActivityBase().getProgress().dismissWidget("login");
                if(((MainActivity)getActivityBase()).isValidResponse(response)) {
                    LoginResponse loginResponse = response.body();
                    if(loginResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        // Marks the session as social before storing the login data.
                        Memory.setSocialLogin(true);
                        Memory.setLogin(loginResponse);
                        goToMain();
                    }else{
                        showAppAlertCustom(loginResponse.getStatusCode(),2,getString(R.string.str_error1));
                    }
                }else{
                    ResponseError rawError = getRawError(response);
                    showAppAlertCustom(rawError.getStatusCode(),2,rawError.getErrorMessage());
                }
                call.cancel();
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                getActivityBase().getProgress().dismissWidget("login");
                showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                call.cancel();
            }
        });
    }

    /**
     * The single exit to the main screen, used by both login paths and by dummyAcceso. It passes
     * the current activity to PrincipalActivity.startAndDestroy.
     */
    public void goToMain(){
        PrincipalActivity act = new PrincipalActivity();
        act.startAndDestroy(getActivityBase());
    }
}
