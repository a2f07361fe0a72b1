/*
 * Drives an email sign-up screen: onViewReady binds and styles the form views, registers the
 * "login" and "register" progress widgets, opens the Realm instance and wires the click listeners,
 * so it must run before register or login. register checks the fields, builds a Register2Request
 * and posts it asynchronously, then turns the reply into a navigation event, a recovery dialog or
 * an alert. login posts the same credentials; on success it stores the session in Memory, replaces
 * the saved Acceso row in Realm and opens PrincipalActivity. Both calls hide their progress widget
 * in every callback.
 */
package com.elranix.app.Module.Inicio.Fragments;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;

import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Main.MainSocialLogin;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.Model.Acceso;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Inicio.Services.Request.LoginRequest;
import com.elranix.app.Module.Inicio.Services.Request.Register2Request;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Inicio.Services.Response.RegisterResponse;
import com.elranix.app.Module.Principal.PrincipalActivity;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.CustomView;
import com.mno.init.Core.Object.Util;
import com.mno.init.Core.View.Ui;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistroEmailInicioFragment extends MainFragment {

    /**
     * The host activity cast to MainSocialLogin; both callbacks use it to decide whether a
     * Retrofit response carries a usable body.
     */
    private MainSocialLogin mainSocialLogin;

    private ImageView background;

    private Button terms;

    private LinearLayout virtualCardBox;
    private CheckBox activeVirtualCard;

    private EditText name;
    private EditText firstlast;
    private EditText email;
    private EditText birthdate;
    private EditText phonenumber;
    private EditText password;
    private EditText password_confirm;
    private EditText cardNumber;
    /**
     * Starts as an empty string and is only read and written through its accessor pair; register
     * takes the card number from the cardNumber field instead.
     */
    private String cardNumberValue = "";

    private Button register;
    private com.google.android.material.textfield.TextInputEditText etPassword;
    private com.google.android.material.textfield.TextInputEditText etPasswordConfirm;
    private Realm realm;

    /**
     * Only records the container id and layout resource; no view exists yet, so all view fields
     * stay null until onViewReady binds them.
     */
    public RegistroEmailInicioFragment() {
        super();
        setViewId(R.id.fragmentInicio);
        setLayoutView(R.layout.inicio_fragment_registro_email);
    }

    public String getCardNumberValue() {
        return cardNumberValue;
    }

    public void setCardNumberValue(String cardNumberValue) {
        this.cardNumberValue = cardNumberValue;
    }

    @Override
    public void onViewReady() {

        getActivityBase().hideKeyboard();

        // The keys given here are the names that showWidget and dismissWidget use later; a widget
        // shown under any other key would not match these.
        getActivityBase().getProgress().addWidget("login", "", getString(R.string.str_loading_msg));
        getActivityBase().getProgress().addWidget("register", "", getString(R.string.str_loading_msg));


        // Kept in a field because the success path of login writes through it inside a
        // transaction.
        realm = Realm.getDefaultInstance();

        // Throws ClassCastException if the hosting activity does not implement MainSocialLogin.
        mainSocialLogin = (MainSocialLogin) getActivityBase();

        background = getUi().getImageView(R.id.background);
        terms = getUi().getButton(R.id.terms);
        buttonWhite(terms, getUi());

        background.setBackground(getActivityBase().getUi().drawable(R.drawable.app_start));

        virtualCardBox = getUi().getLinearLayout(R.id.virtualCardBox);
        activeVirtualCard = getUi().getCheckBox(R.id.activeVirtualCard);

        name = getUi().getEditText(R.id.name);
        firstlast = getUi().getEditText(R.id.firstlast);
        email = getUi().getEditText(R.id.email);
        birthdate = getUi().getEditText(R.id.birthdate);

        password = getUi().getEditText(R.id.password);
        password_confirm = getUi().getEditText(R.id.password_confirm);
        cardNumber = getUi().getEditText(R.id.cardNumber);
        phonenumber = getUi().getEditText(R.id.phonenumber);

        register = getUi().getButton(R.id.register);

        buttonPrimary(register, getUi());

        buttonPrimary2(virtualCardBox, getUi());
        // Gray matches the unchecked state of the checkbox; the click listener below switches
        // between this gray and the palette's primary color.
        virtualCardBox.setBackgroundColor(getActivityBase().getUi().color(R.color.colorGray04));

        // register reads the passwords from these two Material fields, not from the password and
        // password_confirm EditTexts bound above.
        etPassword = (com.google.android.material.textfield.TextInputEditText) getUi().getItemView(R.id.etPassword);
        etPasswordConfirm = (com.google.android.material.textfield.TextInputEditText) getUi().getItemView(R.id.etPasswordConfirm);

        editTextStyle(etPassword);
        editTextStyle(etPasswordConfirm);
        editTextStyle(name);
        editTextStyle(firstlast);
        editTextStyle(email);
        editTextStyle(birthdate);
        editTextStyle(password);
        editTextStyle(password_confirm);
        editTextStyle(cardNumber);
        editTextStyle(phonenumber);

        Ui.setDatePickerDialog(birthdate);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the first entry of the stored terms; get(0) throws if that list is empty.
                showAppAlert(getString(R.string.str_terms), Memory.getTerms().getData().get(0));
            }
        });

        // Both the checked and the unchecked state map to the palette's white, so the box tint
        // stays white whatever its state.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        Memory.getColorPalette().getColorWhite(),
                        Memory.getColorPalette().getColorWhite()
                }
        );

        CompoundButtonCompat.setButtonTintList(activeVirtualCard, colorStateList);

        activeVirtualCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is read after the click has toggled it, so checked means the user just
                // turned the card option on.
                if (activeVirtualCard.isChecked()) {

                    cardNumber.setVisibility(View.VISIBLE);
                    virtualCardBox.setBackgroundColor(Memory.getColorPalette().getColorPrimary());
                } else {

                    // Clearing before hiding keeps an old number from lingering in a hidden field;
                    // register also reads the field only while the box is checked.
                    cardNumber.setText("");
                    cardNumber.setVisibility(View.GONE);
                    virtualCardBox.setBackgroundColor(getActivityBase().getUi().color(R.color.colorGray04));
                }

            }
        });
    }

    /**
     * Validates the form on the calling thread and sends the request only when every check passes;
     * each failed check shows a long toast and sends nothing.
     */
    public void register() {
        ElranixWS service = MainActivity.getDefaultServiceInstance();

        String stDateTarget;
        final String date = birthdate.getText().toString().trim();

        // With no birthdate the placeholder "1900-01-01" is sent; otherwise the slash-separated
        // text is rebuilt with dashes by Util.convertDate, using the two order constants.
        if (date.isEmpty()) stDateTarget = "1900-01-01";
        else
            stDateTarget = Util.convertDate(date, "/", "-", Util.DATE_ORDER_LEFT, Util.DATE_ORDER_RIGHT);

        final String username = email.getText().toString().trim();
        final String stName = name.getText().toString().trim();
        final String stApePaterno = firstlast.getText().toString().trim();
        // Passwords are not trimmed, so surrounding spaces count as characters in both the
        // emptiness check and the comparison.
        final String stPass = etPassword.getText().toString();
        final String stPassConfirm = etPasswordConfirm.getText().toString();
        final String stPhoneNumber = getUi().valueEditText(phonenumber);

        // Birthdate, password confirmation and card number are not required here; for example, an
        // empty phone number with all else filled still yields the str_error1 toast.
        boolean boIsNoEmpty = !username.isEmpty() && !stName.isEmpty() && !stApePaterno.isEmpty() && !stPass.isEmpty() && !stPhoneNumber.isEmpty();

        if (!boIsNoEmpty) {
            Toast.makeText(getActivityBase(), getString(R.string.str_error1), Toast.LENGTH_LONG).show();
        } else {

            // Exact comparison, so "abc " against "abc" is rejected with the mismatch toast.
            if (!stPass.contentEquals(stPassConfirm)) {
                Toast.makeText(getActivityBase(), "Las contraseñas no son iguales.", Toast.LENGTH_LONG).show();
            } else {
                getActivityBase().getProgress().showWidget("register");
                final Register2Request request = new Register2Request();

                request.setUsername(username);
                // The trimmed email is sent both as username and as email; login and the recovery
                // dialog read it back from the request.
                request.setEmail(username);
                request.setPassword(stPass);
                request.setBrandCode(Config.BRAND_ID);
                request.setProgramCode(Config.APP_ID);
                request.setSource("app");
                request.setPhoneNumber(stPhoneNumber);

                if (activeVirtualCard.isChecked())
                    request.setMagneticStripeHash(cardNumber.getText().toString().trim());

                request.setFirstName(stName);
                request.setLastNamePaternal(stApePaterno);
                request.setBirthDate(stDateTarget);
                request.setDeviceId(Memory.getDeviceId());
                request.setDeviceModel(getDeviceName());
                request.setOperatingSystem(1);
                request.setFlagTest(1);

                // Hidden while the call is in flight so it cannot be submitted twice; both
                // callbacks make it visible again.
                register.setVisibility(View.GONE);

                service.register(Memory.getToken().getBearerToken(), request).enqueue(new Callback<RegisterResponse>() {
                    @Override
                    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {

                        getActivityBase().getProgress().dismissWidget("register");

                        // Only a valid response is read through its body; success fires the
                        // "irLogin" event, while any other body status shows an alert with that
                        // status.
                        if (mainSocialLogin.isValidResponse(response)) {
                            RegisterResponse registerResponse = response.body();
                            if (registerResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                                callEvent("irLogin");
                            } else {
                                showAppAlertCustom(registerResponse.getStatusCode(), 1, getString(R.string.str_error1));
                            }
                        } else {
                            // Non-valid responses are parsed from the raw error body into a status
                            // and message.
                            ResponseError responseError = getRawError(response);
                            // A 300 triggers back navigation, and since it is not 409 it then also
                            // reaches the alert branch below.
                            if (responseError.getStatusCode() == 300) {
                                getActivityBase().onBackPressed();
                            }
                            // A 409 whose message lacks "18" opens the recovery dialog for the
                            // submitted email; a 409 whose message contains "18" shows the server
                            // message as an alert.
                            if (responseError.getStatusCode() == 409 && !responseError.getErrorMessage().contains("18")) {
                                emailRecoveryMessage(request.getEmail());
                            } else {
                                showAppAlertCustom(responseError.getStatusCode(), 1, responseError.getErrorMessage());
                            }
                        }
                        register.setVisibility(View.VISIBLE);
                        call.cancel();
                    }

                    @Override
                    public void onFailure(Call<RegisterResponse> call, Throwable t) {

                        getActivityBase().getProgress().dismissWidget("register");

                        showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));
                        register.setVisibility(View.VISIBLE);
                        call.cancel();
                    }
                });
            }
        }
    }

    /**
     * When the user chooses to recover, the dialog is closed, the email is saved under the
     * "email_recovery" preference and only then is the "irRecuperar" event fired.
     */
    public void emailRecoveryMessage(String email) {
        showAppAlertRecoveryMessage(new OnRecoveryMessage() {
            @Override
            public void onRecover(Dialog dialog) {
                dialog.dismiss();
                getActivityBase().savePreference("email_recovery", email);
                callEvent("irRecuperar");
            }
        });
    }

    /**
     * Logs in with the username and password taken from a registration request, so no extra input
     * is read from the form.
     */
    public void login(Register2Request request) {
        ElranixWS service = MainActivity.getDefaultServiceInstance();

        getActivityBase().getProgress().showWidget("login");

        final LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUsername(request.getUsername());
        loginRequest.setPassword(request.getPassword());

        loginRequest.setDeviceId(Memory.getDeviceId());
        // Without a stored location both coordinates are sent as the string "0".
        if (Memory.getLocation() != null) {

            loginRequest.setLatitude("" + Memory.getLocation().getLatitude());
            loginRequest.setLongitude("" + Memory.getLocation().getLongitude());
        } else {

            loginRequest.setLatitude("0");
            loginRequest.setLongitude("0");
        }
        loginRequest.setDeviceId(Memory.getDeviceId());
        loginRequest.setDeviceModel(getDeviceName());
        loginRequest.setOperatingSystem(1);

        service.login(Config.APP_ID, Config.APP_SOURCE, getActivityBase().getVersionCode(), Memory.getToken().getBearerToken(), loginRequest).enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                getActivityBase().getProgress().dismissWidget("login");

                if (mainSocialLogin.isValidResponse(response)) {
                    LoginResponse loginResponse = response.body();

                    if (loginResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {
                        // The session is stored in Memory before the Realm write, so it is set
                        // even if that write fails.
                        Memory.setLogin(loginResponse);

                        // executeTransaction runs synchronously; deleting every Acceso row first
                        // leaves exactly one row, the new one, once the copy is done.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.where(Acceso.class).findAll().deleteAllFromRealm();

                                Acceso acceso = new Acceso();
                                acceso.setUsername(loginRequest.getUsername());
                                // No auto-login is asked for here, so no password is kept.
                                acceso.setPassword("");
                                acceso.setProvider("");
                                acceso.setProviderKey("");

                                realm.copyToRealm(acceso);

                                // Runs inside the transaction block, so navigation starts before
                                // the block returns.
                                goToMain();
                            }
                        });
                    } else if (loginResponse.getStatusCode() == 300) callEvent("irMensaje");
                    else {

                        showAppAlertCustom(loginResponse.getStatusCode(), 2, getString(R.string.str_error1));
                    }
                } else {

                    ResponseError responseError = getRawError(response);

                    if (responseError.getStatusCode() == 300) callEvent("irMensaje");
                    else {
                        showAppAlertCustom(responseError.getStatusCode(), 2, responseError.getErrorMessage());
                    }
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
     * Hands the current activity to startAndDestroy on a new PrincipalActivity object to move to
     * the main screen.
     */
    public void goToMain() {
        PrincipalActivity mainActivity = new PrincipalActivity();
        mainActivity.startAndDestroy(getActivityBase());
    }


    /**
     * Only a LinearLayout gets the primary palette color, and only when ui is not null; ui is used
     * for nothing but that check, and any other view is left unchanged.
     */
    public static void buttonPrimary2(View view, Ui ui) {
        if (view instanceof LinearLayout) {
            if (ui != null) {
                CustomView.customView(view, Memory.getColorPalette().getColorPrimary());
            }
        }
    }

    /**
     * Returns true on every call, without reading any state of the fragment.
     */
    @Override
    public boolean onBack() {
        return true;
    }

}
