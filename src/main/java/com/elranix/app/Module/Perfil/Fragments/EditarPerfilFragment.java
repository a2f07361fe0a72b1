/*
 * Shows the logged-in user's profile from the session data kept in Memory, lets the user change it
 * and sends the changes to the web service. onViewReady binds the views, fills them from Memory
 * and shows or hides fields depending on whether the login was social. It also wires the toolbar
 * save action to editarSocial, the change-password link to showDialogPassword, and logout to a
 * Realm transaction. The Realm instance is opened in onResume and closed in onPause, and logout
 * acts only while it is open. Each network call shows a named progress widget and dismisses it in
 * both callbacks; on success Memory's copy of the session is updated.
 */
package com.elranix.app.Module.Perfil.Fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Main.MainFragment;
import com.elranix.app.Config.Memory;
import com.elranix.app.Config.Services.ElranixWS;
import com.elranix.app.Module.Inicio.InicioActivity;
import com.elranix.app.Module.Inicio.Model.Acceso;
import com.elranix.app.Module.Inicio.Model.ResponseError;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Perfil.Services.Request.EditPasswordRequest;
import com.elranix.app.Module.Perfil.Services.Request.EditUserRequest;
import com.elranix.app.Module.Perfil.Services.Response.EditPasswordResponse;
import com.elranix.app.Module.Perfil.Services.Response.EditUserResponse;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.Module.Principal.Services.Response.GenericResponse;
import com.elranix.app.R;
import com.elranix.app.Util.Ui.DialogService;
import com.elranix.app.Util.Ui.RoundedImageView;
import com.mno.init.Core.Object.Util;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditarPerfilFragment extends MainFragment{

    private Button logout;
    private TextView version;
    private EditText email, username, password, phonenumber, firstName, lastName,birthDate;
    private ImageView addCardPlus;
    private TextView save;
    private Button terms;
    private RoundedImageView addCard;
    private LinearLayout background;
    private TextView changePassword;
    private Realm realm;
    private RoundedImageView initials;
    private TextView initialsText, strBirthdate;
    private ImageView back;


    /**
     * Only records the container view id and the layout resource; views are looked up later in
     * onViewReady, not here.
     */
    public EditarPerfilFragment(){


        setViewId(R.id.fragmentPerfil);
        setLayoutView(R.layout.perfil_fragment_editar);
    }

    /**
     * Returns true in every case; before that, the principal fragment's gallery is restarted, but
     * only when its singleton exists.
     */
    @Override
    public boolean onBack() {

        if(InicioPrincipalFragment.getSingleton()!=null) {

            InicioPrincipalFragment.getSingleton().startGalery();
        }
        return true;
    }

    @Override
    public void onResume(){


        super.onResume();

        // A fresh default Realm is taken on each resume and closed in onPause, so the field holds
        // an open instance only between those two calls; the logout handler checks isClosed for
        // that reason.
        realm = Realm.getDefaultInstance();
    }


    @Override
    public void onPause(){


        super.onPause();

        realm.close();
    }

    @Override
    public void onViewReady(){

        // The status bar is tinted with the palette's primary colour, the same colour used below
        // for the logout text, save action, background and initials.
        getActivityBase().hideKeyboard();

        ((MainActivity) getActivityBase()).changeStatusColorPalette(Memory.getColorPalette().getColorPrimary());

        version = getUi().getTextView(R.id.version);
        email = getUi().getEditText(R.id.email);
        username = getUi().getEditText(R.id.username);
        password = getUi().getEditText(R.id.password);
        phonenumber = getUi().getEditText(R.id.phonenumber);
        firstName = getUi().getEditText(R.id.firstName);
        lastName = getUi().getEditText(R.id.lastName);
        birthDate = getUi().getEditText(R.id.birthDate);


        version.setText("v" + getActivityBase().getVersionName());


        // Email, username and phone are filled in every case, even though later steps may hide
        // username and phone.
        email.setText(Memory.getLogin().getData().getUser().getEmail());
        username.setText(Memory.getLogin().getData().getUser().getUsername());
        phonenumber.setText(Memory.getLogin().getData().getUser().getPhoneNumber());


        logout = getUi().getButton(R.id.logout);
        changePassword = getUi().getTextView(R.id.changePassword);

        logout.setTextColor(Memory.getColorPalette().getColorPrimary());

        // The two branches differ only in visibility: a social login hides the password field and
        // the change-password link, while any other login hides the username. Both fill names and
        // birth date the same way.
        if (Memory.isSocialLogin()) {
            password.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
            firstName.setVisibility(View.VISIBLE);
            lastName.setVisibility(View.VISIBLE);
            birthDate.setVisibility(View.VISIBLE);


            if (Memory.getLogin().getData().getMember().getFirstName() != null) {
                firstName.setText(Memory.getLogin().getData().getMember().getFirstName());
            }
            if (Memory.getLogin().getData().getMember().getLastNamePaternal() != null) {
                lastName.setText(Memory.getLogin().getData().getMember().getLastNamePaternal());
            }
            if (Memory.getLogin().getData().getMember().getDateOfBirth() != null) {
                // The stored date of birth is cut to its first 10 characters (for example
                // "1990-05-21T00:00:00" becomes "1990-05-21") and then converted from '-' to '/'
                // separators. A stored value shorter than 10 characters would make substring
                // throw.
                String birthdate = Memory.getLogin().getData().getMember().getDateOfBirth().substring(0, 10);
                String nuevaFecha = Util.convertDate(birthdate, "-", "/", Util.DATE_ORDER_RIGHT, Util.DATE_ORDER_LEFT);
                birthDate.setText(nuevaFecha);
                // The date picker is attached only inside this null check, so a member with no
                // stored birth date gets a plain field with no picker.
                getUi().setDatePickerDialog(birthDate, "dd/MM/yyyy",  "dd/MM/yyyy", 18);
            }
        }
        else{
            username.setVisibility(View.GONE);
            if (Memory.getLogin().getData().getMember().getFirstName() != null) {
                firstName.setText(Memory.getLogin().getData().getMember().getFirstName());
            }
            if (Memory.getLogin().getData().getMember().getLastNamePaternal() != null) {
                lastName.setText(Memory.getLogin().getData().getMember().getLastNamePaternal());
            }

            firstName.setVisibility(View.VISIBLE);
            lastName.setVisibility(View.VISIBLE);
            birthDate.setVisibility(View.VISIBLE);
            if (Memory.getLogin().getData().getMember().getDateOfBirth() != null) {
                String birthdate = Memory.getLogin().getData().getMember().getDateOfBirth().substring(0, 10);
                String nuevaFecha = Util.convertDate(birthdate, "-", "/", Util.DATE_ORDER_RIGHT, Util.DATE_ORDER_LEFT);
                birthDate.setText(nuevaFecha);
                getUi().setDatePickerDialog(birthDate, "dd/MM/yyyy",  "dd/MM/yyyy", 18);
            }
        }

        addCard = (RoundedImageView) getUi().getItemView(R.id.addCard);
        addCardPlus = getUi().getImageView(R.id.addCardPlus);
        // The save action is looked up in the activity's view tree rather than in this fragment's
        // layout, so the fragment reuses a view that belongs to the activity.
        save = getActivityBase().getUi().getTextView(R.id.action);
        terms = getUi().getButton(R.id.terms);

        save.setText(getString(R.string.str_save));
        save.setVisibility(View.VISIBLE);

        buttonWhite(terms, getUi());
        customViewBordered(save);

        save.setTextColor(Memory.getColorPalette().getColorPrimary());


        // Save always calls editarSocial, whatever the login type. Only first name, last name and
        // birth date are sent; edits to email, username or phone are not sent from this button.
        save.setOnClickListener(view -> {

            editarSocial();
        });

        terms.setOnClickListener(view -> {

            // Shows the first entry of the stored terms list; an empty list would make get(0)
            // throw.
            showAppAlert(getString(R.string.str_terms), Memory.getTerms().getData().get(0));
        });

        textLink(changePassword, getUi());
        changePassword.setTextColor(Memory.getColorPalette().getColorWhite());

        textLink(getUi().getTextView(R.id.loyaltyCardText), getUi());

        addCard.setOval(true);

        back =  getActivityBase().getUi().getImageView(R.id.back);

        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(view -> {

            getActivityBase().onBackPressed();
        });

        background = getUi().getLinearLayout(R.id.background);

        background.setBackgroundColor(Memory.getColorPalette().getColorPrimary());

        editTextStyle(email);
        editTextStyle(username);
        editTextStyle(password);
        editTextStyle(phonenumber);
        editTextStyle(firstName);
        editTextStyle(lastName);
        editTextStyle(birthDate);

        // The password field is hidden here after both branches, and the phone field is hidden
        // further down, so neither is visible whatever the login type.
        password.setVisibility(View.GONE);
        changePassword.setOnClickListener(view -> {

            showDialogPassword(getString(R.string.str_recovery_password_title));

        });

        logout.setOnClickListener(view -> {

            // When logout is tapped while the Realm is closed (between onPause and onResume),
            // nothing happens.
            if(realm!=null && !realm.isClosed()) {

                realm.executeTransaction(new Realm.Transaction() {
                    @Override

                    public void execute(Realm realm) {

                        // Only the first stored Acceso record is deleted. The session in Memory is
                        // cleared and the start activity is launched from inside the same
                        // transaction.
                        Acceso deleteAcceso = realm.where(Acceso.class).findFirst();

                        if (deleteAcceso != null) {

                            deleteAcceso.deleteFromRealm();
                        }

                        Memory.setLogin(null);

                        InicioActivity inicioActivity = new InicioActivity();
                        inicioActivity.startAndDestroy(getActivityBase());
                    }
                });
            }
        });

        // Tapping the card image pushes CardPerfilFragment on top of this one.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                CardPerfilFragment cardPerfilFragment = new CardPerfilFragment();
                cardPerfilFragment.transaction(getSelf(), true);

            }
        };

        addCard.setOnClickListener(clickListener);

        phonenumber.setVisibility(View.GONE);

        initials = (RoundedImageView) getUi().getItemView(R.id.initials);
        initials.setOval(true);
        initialsText = getUi().getTextView(R.id.initialsText);
        strBirthdate = getUi().getTextView(R.id.strBirthdate);

        // Initials take the first letter of the first name and of the paternal last name; for
        // example "ana" and "lopez" give "AL". If either name is null the text view is hidden. If
        // both are non-null but one is empty, the view stays visible with an empty string.
        LoginResponse.Member member = Memory.getLogin().getData().getMember();
        String initialsComplete = "";

        if(member.getFirstName()!=null && member.getLastNamePaternal()!=null){


            if (member.getFirstName().length()>0 && member.getLastNamePaternal().length()>0){

                String firstInitialName = "" + member.getFirstName().charAt(0);

                String firstInitialLastname = "" + member.getLastNamePaternal().charAt(0);

                initialsComplete = firstInitialName + firstInitialLastname;
            }
        }else{

            initialsText.setVisibility(View.GONE);
        }

        initialsText.setText(initialsComplete.toUpperCase());

        initialsText.setTextColor(Memory.getColorPalette().getColorPrimary());

        strBirthdate.setTextColor(Memory.getColorPalette().getColorWhite());

    }

    /**
     * Builds an EditUserRequest from the username, email, password and phone fields, each trimmed,
     * and sends it with the bearer token. The user id goes both as a call argument and inside the
     * request body.
     */
    public void editar() {

        ElranixWS elranixWS = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().addWidget("editar", "",
                getString(R.string.str_loading_msg));
        getActivityBase().getProgress().showWidget("editar");

        EditUserRequest editUserRequest = new EditUserRequest();

        editUserRequest.setUserId(Memory.getLogin().getData().getUser().getUserId());
        editUserRequest.setUsername(username.getText().toString().trim());
        editUserRequest.setEmail(email.getText().toString().trim());
        editUserRequest.setPassword(password.getText().toString().trim());
        editUserRequest.setPhoneNumber(phonenumber.getText().toString().trim());

        Call<EditUserResponse> editUserResponseCall = elranixWS.editUser(
                Memory.getToken().getBearerToken(), Memory.getLogin().getData().getUser().getUserId(),
                editUserRequest);

        editUserResponseCall.enqueue(new Callback<EditUserResponse>() {

            @Override
            public void onResponse(Call<EditUserResponse> call, Response<EditUserResponse> response) {

                // The "editar" widget is dismissed first in both callbacks, so the spinner closes
                // whatever the outcome.
                getActivityBase().getProgress().dismissWidget("editar");

                if (((MainActivity) getActivityBase()).isValidResponse(response)) {

                    EditUserResponse editUserResponse = response.body();

                    // A response that passes isValidResponse can still carry a failing status code
                    // in its body; that case gets the generic error alert instead of the server's
                    // message.
                    if (editUserResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {

                        // Memory's user is updated from the request values rather than from the
                        // response. The password field is cleared so the typed value does not
                        // remain on screen.
                        Memory.getLogin().getData().getUser().setUserId(editUserRequest.getUserId());
                        Memory.getLogin().getData().getUser().setUsername(editUserRequest.getUsername());
                        Memory.getLogin().getData().getUser().setEmail(editUserRequest.getEmail());
                        Memory.getLogin().getData().getUser().setPhoneNumber(editUserRequest.getPhoneNumber());
                        password.setText("");
                    }
                    else{

                        showAppAlert(getString(R.string.str_notice),
                                getString(R.string.str_error1));
                    }
                }
                else{

                    // For a response that fails isValidResponse, the server's error body is parsed
                    // and its message is shown.
                    ResponseError rawError = getRawError(response);

                    showAppAlert(getString(R.string.str_notice), rawError.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<EditUserResponse> call, Throwable e) {

                getActivityBase().getProgress().dismissWidget("editar");

                showAppAlert(getString(R.string.str_notice),
                        getString(R.string.str_error1));

                call.cancel();
            }
        });
    }

    /**
     * Sends the member's first name, last name and birth date, keyed by the member id held in
     * Memory.
     */
    public void editarSocial() {

        ElranixWS elranixWS = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().addWidget("editarSocial", "",
                getString(R.string.str_loading_msg));
        getActivityBase().getProgress().showWidget("editarSocial");

        int id = Memory.getLogin().getData().getMember().getMemberId();

        String name = firstName.getText().toString().trim();
        String lastname = lastName.getText().toString().trim();
        String dateOfBirth = birthDate.getText().toString().trim();
        // This is the reverse of the conversion in onViewReady: '/' separators become '-' and the
        // order is swapped, so the value sent matches the form read from Memory.
        String nuevaFecha = Util.convertDate(dateOfBirth, "/", "-", Util.DATE_ORDER_LEFT, Util.DATE_ORDER_RIGHT);


        Call<GenericResponse> editSocialCall= elranixWS.memberUpdate(
                Memory.getToken().getBearerToken(), id, nuevaFecha, name, lastname);


        editSocialCall.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

                getActivityBase().getProgress().dismissWidget("editarSocial");

                if (((MainActivity) getActivityBase()).isValidResponse(response)) {

                    GenericResponse editSocialResponse = response.body();

                    if (editSocialResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {

                        // Memory keeps the converted date, so a later onViewReady reads it back
                        // through the same substring and conversion. The captured name, lastname
                        // and nuevaFecha are used, not the fields' current text.
                        Memory.getLogin().getData().getMember().setFirstName(name);
                        Memory.getLogin().getData().getMember().setLastNamePaternal(lastname);
                        Memory.getLogin().getData().getMember().setDateOfBirth(nuevaFecha);
                    }
                    else{

                        showAppAlert(getString(R.string.str_notice),
                                getString(R.string.str_error1));
                    }
                }
                else{

                    // Unlike the other calls, this path passes the parsed status code to
                    // showAppAlertCustom along with the message.
                    ResponseError rawError = getRawError(response);

                    showAppAlertCustom(rawError.getStatusCode(), 3, rawError.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable e) {

                getActivityBase().getProgress().dismissWidget("editarSocial");

                showAppAlert(getString(R.string.str_notice), getString(R.string.str_error1));

                call.cancel();
            }
        });
    }

    /**
     * The new password must match its confirmation; the old password is the dialog's current
     * password field.
     */
    public void password(String nuevoPassword, String nuevoPasswordConfirm, Dialog dialog) {

        // The check runs before any progress widget is added, so a mismatch shows only a toast,
        // makes no network call and leaves the dialog open.
        if (!nuevoPassword.contentEquals(nuevoPasswordConfirm)) {
            Toast.makeText(getActivityBase(), "Las contraseñas no son iguales.", Toast.LENGTH_LONG).show();
            return;
        }

        ElranixWS elranixWS = MainActivity.getDefaultServiceInstance();
        getActivityBase().getProgress().addWidget("password", "",
                getString(R.string.str_loading_msg));
        getActivityBase().getProgress().showWidget("password");

        EditPasswordRequest editPasswordRequest = new EditPasswordRequest();

        // The old password is read directly from the dialog's password_current field, so this
        // method needs the dialog that showDialogPassword built with that layout.
        editPasswordRequest.setOldPassword(((EditText) dialog.findViewById(R.id.password_current)).getText().toString().trim());
        editPasswordRequest.setNewPassword(nuevoPassword);

        Call<EditPasswordResponse> editPasswordResponseCall = elranixWS.editPassword(Memory.getToken().getBearerToken(), Memory.getLogin().getData().getUser().getUserId(), editPasswordRequest);

        editPasswordResponseCall.enqueue(new Callback<EditPasswordResponse>() {

            @Override
            public void onResponse(Call<EditPasswordResponse> call, Response<EditPasswordResponse> response) {
                getActivityBase().getProgress().dismissWidget("password");

                if (((MainActivity) getActivityBase()).isValidResponse(response)) {

                    EditPasswordResponse editPasswordResponse = response.body();

                    if (editPasswordResponse.getStatusCode() == MainActivity.HTTP_SUCCESS) {

                        // On success the alert text is the response's data field, not a local
                        // string.
                        showAppAlert(getString(R.string.str_notice),
                                editPasswordResponse.getData());
                        // The dialog is closed only on success, so on any error it stays open for
                        // another try.
                        if(dialog!=null)
                            dialog.dismiss();
                    }
                    else{

                        // A failing body status shows the server's own error message here, while
                        // editar and editarSocial show a generic one.
                        showAppAlert(getString(R.string.str_notice),
                                editPasswordResponse.getErrorMessage());
                    }
                }
                else{

                    ResponseError rawError = getRawError(response);

                    showAppAlert(getString(R.string.str_notice), rawError.getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<EditPasswordResponse> call, Throwable e) {

                // A transport failure dismisses the spinner but leaves the dialog open, like the
                // other error paths.
                getActivityBase().getProgress().dismissWidget("password");

                showAppAlert(getString(R.string.str_notice),
                        getString(R.string.str_error1));

                call.cancel();
            }
        });
    }

    public void showDialogPassword(String title){


        // The listener's onLoad receives the built dialog, and the accept button and both password
        // fields are looked up from it.
        DialogService dialogService = new DialogService(getActivityBase(),title, new DialogService.DialogServiceListener(){

            @Override
            public void onLoad(Dialog dialog){

                final Button accept = dialog.findViewById(R.id.accept);

                buttonSecondary(accept, getUi());

                // The fields with ids email_change and email_change_confirm hold the new password
                // and its confirmation; both values are trimmed before password compares them.
                final EditText nuevoPassword = dialog.findViewById(R.id.email_change);
                final EditText nuevoPasswordConfirm = dialog.findViewById(R.id.email_change_confirm);

                editTextStyleDialog(nuevoPassword);
                editTextStyleDialog(nuevoPasswordConfirm);


                accept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        password(nuevoPassword.getText().toString().trim(), nuevoPasswordConfirm.getText().toString().trim(), dialog);

                    }
                });
            }

            // Closing the dialog runs no extra logic.
            @Override
            public void onClose(){

            }
        });

        // The custom-layout flag and palette are set before build and show are called with the
        // change-password layout.
        dialogService.setCustomLayout(true);
        dialogService.setColorPalette(Memory.getColorPalette());
        dialogService.build(R.layout.custom_dialog_change_password);
        dialogService.show();
    }

}
