/*
 * Runs the email sign-in screen. It sends the typed credentials, device id, model and location to
 * the remote login service. On success it stores the session in Memory, replaces the saved Acceso
 * record in Realm and opens PrincipalActivity. onViewReady registers the "login" and
 * "resetPassword" progress widgets that login and resetPassword later show and dismiss. It also
 * pre-fills the fields from the first stored Acceso. Password recovery goes through an email
 * dialog whose accept button calls resetPassword, and the goRecovery flag lets a caller open that
 * dialog as soon as the view is ready.
 */
package com.elranix.app.Module.Inicio.Fragments;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Main.MainSocialLogin;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.Acceso;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Inicio.Services.Request.LoginRequest;
import com.elranix.app.Module.Inicio.Services.Request.ResetPasswordRequest;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Inicio.Services.Response.ResetPasswordResponse;
import com.elranix.app.Module.Principal.PrincipalActivity;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.CustomView;
import com.elranix.app.Util.Ui.DialogService;
import com.mno.init.Core.View.Ui;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The constructor binds the fragment to its container id and layout; the widgets are only looked
 * up later, in onViewReady.
 */
public class LoginEmailInicioFragment extends MainFragment {

    private Button terms;
    private Button login;
    private Button recovery;
    private ImageView background;
    private EditText email;
    private EditText password;
    private CheckBox rememberme;
    private MainSocialLogin mainSocialLogin;
    private Realm realm;
    private LinearLayout virtualCardBox;
    /**
     * Set to true before the view is ready to have onViewReady open the recovery dialog once; it
     * is cleared before the click is simulated, so the dialog does not open again on later view
     * setups.
     */
    private boolean goRecovery = false;

    public LoginEmailInicioFragment() {
        super();
        setViewId(R.id.fragmentInicio);
        setLayoutView(R.layout.inicio_fragment_login_email);
    }

    public boolean isGoRecovery() {
        return goRecovery;
    }

    public void setGoRecovery(boolean goRecovery) {
        this.goRecovery = goRecovery;
    }

    @Override
    public void onViewReady() {

        // These names must match the strings passed to showWidget and dismissWidget in login and
        // resetPassword, or the progress calls refer to unregistered widgets.
        getActivityBase().getProgress().addWidget("resetPassword", "", getString(R.string.str_loading_msg));
        getActivityBase().getProgress().addWidget("login", "", getString(R.string.str_loading_msg));

        getActivityBase().hideKeyboard();
        realm = Realm.getDefaultInstance();
        // The host activity must implement MainSocialLogin, otherwise this cast throws
        // ClassCastException; it is used afterwards only for isValidResponse.
        mainSocialLogin = (MainSocialLogin) getActivityBase();
        background = getUi().getImageView(R.id.background);
        virtualCardBox = getUi().getLinearLayout(R.id.virtualCardBox);
        terms = getUi().getButton(R.id.terms);
        recovery = getUi().getButton(R.id.recovery);

        buttonWhite(terms, getUi());
        buttonWhite(recovery, getUi());
        buttonPrimary2(virtualCardBox, getUi());

        background.setImageDrawable(getActivityBase().getUi().drawable(R.drawable.app_start));

        email = getUi().getEditText(R.id.email);
        password = getUi().getEditText(R.id.password);
        rememberme = getUi().getCheckBox(R.id.rememberme);
        login = getUi().getButton(R.id.login);

        buttonSecondary(login, getUi());

        editTextStyle(email);
        editTextStyle(password);

        login.setOnClickListener(v -> login());

        // Shows the first element of the terms data list, so that list must hold at least one
        // entry by the time the button is clicked.
        terms.setOnClickListener(v -> showAppAlert(getString(R.string.str_terms), Memory.getTerms().getData().get(0)));

        recovery.setOnClickListener(v -> showDialogEmail(getString(R.string.str_recovery_password)));

        // The flag is reset before performClick, so the recovery dialog opens only on this view
        // setup.
        if(isGoRecovery()){
            setGoRecovery(false);
            recovery.performClick();
        }

        // Only the first stored Acceso is read. The username is always restored when present, but
        // the password only when auto-login was chosen and a password is stored.
        if(realm!=null && !realm.isClosed()){
            Acceso acceso = realm.where(Acceso.class).findFirst();
            if(acceso!=null && acceso.isValid()){
                if(acceso.getUsername()!=null) email.setText(acceso.getUsername());
                if(acceso.isAutoLogin() && acceso.getPassword()!=null) password.setText(acceso.getPassword());
            }
        }

    }

    @Override
    public boolean onBack() {
        return true;
    }

    /**
     * Builds a LoginRequest from the trimmed field values and shows the "login" progress. It then
     * calls the service asynchronously; the callbacks dismiss that progress before acting on the
     * result.
     */
    public void login() {
        ElranixWS service = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().showWidget("login");
        LoginRequest request = new LoginRequest();
        request.setUsername(email.getText().toString().trim());
        request.setPassword(password.getText().toString().trim());
        request.setDeviceId(Memory.getDeviceId());
        // Coordinates are sent as strings by concatenation, for example a latitude of -12.05
        // becomes "-12.05"; without a known location both are sent as "0".
        if(Memory.getLocation()!=null) {
            request.setLatitude(Memory.getLocation().getLatitude()+"");
            request.setLongitude(Memory.getLocation().getLongitude()+"");
        } else {
            request.setLatitude("0");
            request.setLongitude("0");
        }
        request.setDeviceId(Memory.getDeviceId());
        request.setDeviceModel(getDeviceName());
        request.setOperatingSystem(1);
        // The app id, source, version code and bearer token from Memory travel as separate call
        // arguments next to the request body.
        service.login(Config.APP_ID, Config.APP_SOURCE, getActivityBase().getVersionCode(), Memory.getToken().getBearerToken(), request).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                getActivityBase().getProgress().dismissWidget("login");
                // When isValidResponse rejects the response, the error body is parsed by
                // getRawError and its status code and message are shown.
                if (mainSocialLogin.isValidResponse(response)) {
                    LoginResponse data = response.body();
                    Log.e("versionNumber", data.getData().getVersion().getVersionNumber()+" - ");
                    Log.e("appVersion", data.getData().getVersion().getAppVersion()+" - ");
                    // A response can pass isValidResponse and still carry a status code other than
                    // HTTP_SUCCESS; that case gets the generic error alert instead of logging in.
                    if(data.getStatusCode() == MainActivity.HTTP_SUCCESS){
                        Memory.setLogin(data);
                        Memory.setSocialLogin(false);
                        // All Acceso rows are deleted before the new one is copied in, so after a
                        // successful login exactly one record exists for findFirst in onViewReady
                        // to read.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.where(Acceso.class).findAll().deleteAllFromRealm();
                                Acceso acceso = new Acceso();
                                acceso.setAutoLogin(rememberme.isChecked());
                                acceso.setUsername(request.getUsername());
                                // The password is kept only for the remembered auto-login.
                                acceso.setPassword(rememberme.isChecked() ? request.getPassword() : "");
                                acceso.setProvider("");
                                acceso.setProviderKey("");
                                realm.copyToRealm(acceso);
                                // Navigation starts from inside the transaction body, after the
                                // new record has been copied.
                                goToMain();
                            }
                        });
                    } else {
                        showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                    }
                } else {
                    ResponseError error = getRawError(response);
                    showAppAlertCustom(error.getStatusCode(), 2, error.getErrorMessage());
                }
                call.cancel();
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Reached when the call fails without a response, for example on a network error;
                // it shows the same generic alert as a non-success status.
                getActivityBase().getProgress().dismissWidget("login");
                showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1) );
                call.cancel();
            }
        });
    }

    /**
     * Starts PrincipalActivity by calling its startAndDestroy method with the current activity.
     */
    public void goToMain(){
        new PrincipalActivity()
                .startAndDestroy(getActivityBase());
    }

    /**
     * The dialog is built from R.layout.custom_dialog_email; onLoad styles the accept button and
     * the email field, then wires accept to resetPassword with the field's current text.
     */
    public void showDialogEmail(String title) {
        DialogService dialogService = new DialogService(getActivityBase(), title, new DialogService.DialogServiceListener() {
            @Override
            public void onLoad(Dialog dialog) {
                Button accept = dialog.findViewById(R.id.accept);
                MainFragment.buttonSecondary(accept, getUi());
                String emailSaveData = getActivityBase().getPreference("email_recovery", "");
                EditText email = dialog.findViewById(R.id.et_dialog_email_text);
                editTextStyleDialog(email);
                // The "email_recovery" preference is a one-shot prefill: it is cleared right after
                // being copied into the field.
                if (!emailSaveData.isEmpty()) {
                    email.setText(emailSaveData);
                    getActivityBase().savePreference("email_recovery", "");
                }
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { resetPassword(dialog, email.getText().toString(), accept); }
                });
            }
            @Override
            public void onClose() { }
        });
        // Custom layout and color palette are set before build and show are called.
        dialogService.setCustomLayout(true);
        dialogService.setColorPalette(Memory.getColorPalette());
        dialogService.build(R.layout.custom_dialog_email);
        dialogService.show();
    }

    /**
     * The accept button is hidden while the request runs, so it cannot be pressed again meanwhile;
     * both callbacks make it visible again.
     */
    public void resetPassword(Dialog dialog , String email, Button accept) {
        accept.setVisibility(View.GONE);
        ElranixWS service = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().showWidget("resetPassword");
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setUserMail(email);
        request.setProgramId("818");
        service.resetPassword(Memory.getToken().getBearerToken(), request).enqueue(new Callback<ResetPasswordResponse>() {
            @Override
            public void onResponse(Call<ResetPasswordResponse> call, Response<ResetPasswordResponse> response) {
                getActivityBase().getProgress().dismissWidget("resetPassword");
                if (mainSocialLogin.isValidResponse(response)) {
                    if (dialog != null) dialog.dismiss();
                    showAppAlert(getString(R.string.str_notice),
                            getString(R.string.str_notice_message_email_reset).replace("{{email}}", email) );
                } else {
                    ResponseError error = getRawError(response);
                    showAppAlertCustom(error.getStatusCode(), 0, error.getErrorMessage());
                }
                accept.setVisibility(View.VISIBLE);
                call.cancel();
            }
            @Override
            public void onFailure(Call<ResetPasswordResponse> call, Throwable t) {
                getActivityBase().getProgress().dismissWidget("resetPassword");
                showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                accept.setVisibility(View.VISIBLE);
                call.cancel();
            }
        });
    }

    /**
     * Applies the palette's primary color only when v is a LinearLayout and ui is not null; any
     * other view is left unchanged, and ui is used only in that null check.
     */
    public static void buttonPrimary2(View v , Ui ui) {
        if (v instanceof LinearLayout && ui!=null) {
            LinearLayout linearLayout = (LinearLayout) v;
            CustomView.customView(linearLayout, Memory.getColorPalette().getColorPrimary());
        }
    }

}
