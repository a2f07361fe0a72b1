/*
 * Drives the registration screen end to end, from the app's launcher through the welcome screen,
 * with requests answered by the shared test server from AppScreens. Each test must call
 * registerScreen first, because it sets the screen field that field, fill, pickBirthdate and
 * register all read. Values are typed through fill and the birthdate goes through the real date
 * picker. Results are checked on screen (dialogs, toasts, the next fragment), in the server's
 * members array through member, and in its request log through registerCalls.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elranix.app.Module.Inicio.Fragments.InicioInicioFragment;
import com.elranix.app.Module.Inicio.Fragments.LoginEmailInicioFragment;
import com.elranix.app.Module.Inicio.Fragments.RegistroEmailInicioFragment;
import com.elranix.app.Module.Inicio.InicioActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

public class RegistrationTest extends AppScreens {

    /**
     * E-mail of the member that successful registrations create; member looks it up in the server
     * state afterwards.
     */
    private static final String MARTA = "marta.ruiz@correo.example";

    /**
     * Root view of the registration fragment; each registerScreen call replaces it, and all field
     * lookups go through it.
     */
    private View screen;

    /** From the launcher through the welcome screen's Register button. */
    private void registerScreen() {
        // Bootstrap starts with an empty intent, and follow then moves to the welcome activity it
        // opens.
        start(Bootstrap.class, new Intent());
        follow(InicioActivity.class);
        click(shown(InicioInicioFragment.class).getView().findViewById(R.id.register));
        screen = shown(RegistroEmailInicioFragment.class).getView();
    }

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    /** Name, last name, e-mail, phone, password and its confirmation, in the screen's order. */
    private void fill(String... values) {
        // fill needs at least six values in this order: fewer throw
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        int[] ids = {R.id.name, R.id.firstlast, R.id.email, R.id.phonenumber, R.id.etPassword, R.id.etPasswordConfirm};
        for (int i = 0; i < ids.length; i++) {
            field(ids[i]).setText(values[i]);
        }
    }

    /** Picks the date in the birthdate's date picker. */
    private void pickBirthdate(int year, int month, int day) {
        click(field(R.id.birthdate));
        // Clicking the birthdate field opens a DatePickerDialog, which is the latest dialog
        // Robolectric has tracked.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so Calendar.MARCH appears as 03 in the field.
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void register() {
        click(screen.findViewById(R.id.register));
    }

    private JsonObject member(String email) {
        // A linear scan over all members that returns the first one whose nested user.email equals
        // the argument exactly, or null when none matches.
        for (JsonElement m : server.state().getAsJsonArray("members")) {
            if (email.equals(m.getAsJsonObject().getAsJsonObject("user").get("email").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private long registerCalls() {
        // Counts logged requests whose text begins with the method and path, so anything after
        // /register still counts.
        return server.requests().stream().filter(r -> r.startsWith("POST /register")).count();
    }

    @Test
    public void registrationWithAPickedBirthdateLeadsToLogin() {
        registerScreen();
        fill("Marta", "Ruiz", MARTA, "5512345678", "Clave2024", "Clave2024");
        pickBirthdate(1990, Calendar.MARCH, 15);
        // The field shows day/month/year, while the stored request below uses ISO form: 15 March
        // 1990 becomes 1990-03-15T00:00:00.
        assertEquals("15/03/1990", field(R.id.birthdate).getText().toString());
        register();

        assertEquals("(300) Revisa tu correo para completar registro", dialogText(R.id.message));
        assertTrue(shown(LoginEmailInicioFragment.class).isVisible());
        JsonObject marta = member(MARTA);
        assertEquals("1990-03-15T00:00:00", marta.getAsJsonObject("member").get("dateOfBirth").getAsString());
        assertEquals("Ruiz", marta.getAsJsonObject("member").get("lastNamePaternal").getAsString());
        assertEquals("5512345678", marta.getAsJsonObject("user").get("phoneNumber").getAsString());
        assertEquals("Clave2024", marta.get("password").getAsString());
    }

    @Test
    public void registrationChecksItsFieldsBeforeSending() {
        registerScreen();
        String error1 = RuntimeEnvironment.getApplication().getString(R.string.str_error1);
        String[] valid = {"Marta", "Ruiz", MARTA, "5512345678", "Clave2024", "Clave2024"};
        // Rounds 0 to 4 blank name through password one at a time. Round 0 uses spaces to show
        // that whitespace alone counts as empty. The confirmation field, index 5, is checked
        // separately with a mismatch.
        for (int empty = 0; empty < 5; empty++) {
            String[] values = valid.clone();
            values[empty] = empty == 0 ? "   " : "";
            fill(values);
            // The toast is reset so that the assertion reads this round's toast and not the
            // identical one left by the previous round.
            ShadowToast.reset();
            register();
            assertEquals("field " + empty, error1, ShadowToast.getTextOfLatestToast());
        }
        fill("Marta", "Ruiz", MARTA, "5512345678", "Clave2024", "Clave2025");
        register();
        assertEquals("Las contraseñas no son iguales.", ShadowToast.getTextOfLatestToast());
        // Neither the five blank cases nor the mismatch reached the server.
        assertEquals(0, registerCalls());

        // No birthdate is sent as 1900-01-01.
        fill(valid);
        register();
        assertEquals("1900-01-01T00:00:00", member(MARTA).getAsJsonObject("member").get("dateOfBirth").getAsString());
    }

    @Test
    public void registeredEmailOffersRecoveryWithThatEmail() {
        registerScreen();
        // ANA comes from AppScreens and is already a member in the server state, so this
        // registration gets the already-visited answer.
        fill("Ana", "Lopez", ANA, "5511112222", "Otra2024", "Otra2024");
        pickBirthdate(1991, Calendar.JUNE, 2);
        register();

        Dialog message = dialog();
        assertTrue(dialogText(R.id.message).startsWith("Detectamos que ya nos has visitado"));
        // Clicking the message closes the dialog. The move to login and the recovery dialog come
        // later, so the main looper is idled for 500 ms.
        click(message.findViewById(R.id.message));
        assertFalse(message.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();

        assertTrue(shown(LoginEmailInicioFragment.class).isVisible());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_recovery_password),
                dialogText(R.id.tv_dialog_title));
        // The recovery dialog's e-mail field is prefilled with the e-mail typed at registration.
        assertEquals(ANA, dialogText(R.id.et_dialog_email_text));
        click(dialog().findViewById(R.id.accept));
        assertTrue(dialogText(R.id.message).startsWith("Te enviamos un correo a " + ANA));
    }

    @Test
    public void underageRegistrationShowsTheTranslatedAlert() {
        registerScreen();
        fill("Pablo", "Ruiz", "pablo.ruiz@correo.example", "5512345679", "Clave2024", "Clave2024");
        // Ten years before the current year, so the member is under 18 on whatever day the test
        // runs.
        pickBirthdate(Calendar.getInstance().get(Calendar.YEAR) - 10, Calendar.JANUARY, 5);
        register();

        // This is the same text ErrorLng gives for status 409 of type 1 in StartRulesTest.
        assertEquals("Debes tener mas de 18 años.", dialogText(R.id.message));
        // The user stays on the registration screen with its button visible, and the server stores
        // no member.
        assertTrue(screen.isShown());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register).getVisibility());
        assertNull(member("pablo.ruiz@correo.example"));
    }
}
