/*
 * Tests the contact screen. Its list buttons open a dialog of restaurants. A picked row opens
 * GatewayContactoFragment, whose WebView loads that row's URL from ContactoActivity's lists. The
 * contact button opens the contact dialog. choose returns the loaded URL so a test can compare it
 * with the list entry at the same row.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.elranix.app.Module.Contacto.ContactoActivity;
import com.elranix.app.Module.Contacto.Fragments.GatewayContactoFragment;
import com.elranix.app.Module.Contacto.Fragments.InicioContactoFragment;

import org.junit.Test;

public class ContactScreenTest extends AppScreens {

    /** Taps a list button, then the restaurant at that row; returns the URL the web page loads. */
    private String choose(int button, int row) {
        click(shown(InicioContactoFragment.class).getView().findViewById(button));
        ListView list = dialog().findViewById(R.id.lista);
        // performItemClick needs a row view, so the adapter builds one for that row. It returns
        // true only if a click listener handled the click.
        assertTrue(list.performItemClick(list.getAdapter().getView(row, null, list), row, row));
        WebView web = shown(GatewayContactoFragment.class).getView().findViewById(R.id.webView);
        // Picking a row closes the list dialog.
        assertFalse(dialog().isShowing());
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void restaurantListsOpenTheirPagesAndContactUsOpensTheDialog() {
        ContactoActivity contacto = start(ContactoActivity.class, new Intent());

        // Cancel on the list leaves the screen as it was.
        click(shown(InicioContactoFragment.class).getView().findViewById(R.id.sugerencias));
        AlertDialog list = (AlertDialog) dialog();
        // The suggestions list holds four rows.
        assertEquals(4, ((ListView) list.findViewById(R.id.lista)).getCount());
        click(list.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(list.isShowing());
        // The start fragment is still the one shown.
        shown(InicioContactoFragment.class);

        // Row 2 of the suggestions list loads the same URL as entry 2 of SUGERENCIA.
        assertEquals(ContactoActivity.SUGERENCIA.get(2), choose(R.id.sugerencias, 2));
        assertTrue(ContactoActivity.SUGERENCIA.get(2).contains("popeyes"));
        // Back returns from the web page to the start fragment before the next list is opened.
        contacto.onBackPressed();
        assertEquals(ContactoActivity.FACTURACION.get(1), choose(R.id.facturacion, 1));
        contacto.onBackPressed();

        click(shown(InicioContactoFragment.class).getView().findViewById(R.id.contactanos));
        assertEquals("Contáctanos", dialogText(R.id.tv_dialog_title));
        assertEquals("contacto@example.com", dialogText(R.id.tvEmail));

        dialog().dismiss();
        // With the dialog gone and the start fragment shown, back finishes the activity.
        contacto.onBackPressed();
        assertTrue(contacto.isFinishing());
    }
}
