/*
 * Drives the account history and notification screens from home against the test server's JSON
 * state, then reads each RecyclerView row back as one text line to compare with expected strings.
 * addOwn appends a record to the first member's orders or notifications array before home opens,
 * so it is listed with the seeded ones. rows scrolls to each adapter position so the row is bound
 * before it is read. The history test then empties the orders to check the no-data text. The
 * notification test reopens the list to check that unread marks are sent only once.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elranix.app.Module.Principal.Fragments.HistorialPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.NotificacionPrincipalFragment;
import com.elranix.app.Module.Principal.PrincipalActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

/** Account history and notifications, opened from home. */
public class HistoryNotificationsTest extends AppScreens {

    /** Adds an item of the test's own to Ana's list in the stand-in. */
    private void addOwn(String list, String json) {
        // Member index 0 is the account the tests log in as, and the edit is made to the server's
        // live state, so any later response includes it.
        server.state().getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray(list).add(JsonParser.parseString(json));
    }

    /** One line a row: its texts joined by "|", after "* " if its unread dot shows. */
    private String rows(View screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView only binds rows near its viewport, so each position is scrolled into
            // view and the looper idled first; otherwise findViewHolderForAdapterPosition returns
            // null for off-screen rows.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // History rows have no unread view, so they get no prefix, which lets one helper serve
            // both lists.
            View dot = row.findViewById(R.id.item_notificacion_unread);
            // Example: an unread row with a title, message and date becomes "*
            // Title|Message|18/12/2026|"; the trailing bar comes from texts ending every text with
            // a newline.
            all.append(dot != null && dot.getVisibility() == View.VISIBLE ? "* " : "").append(texts(row).replace('\n', '|')).append('\n');
        }
        return all.toString();
    }

    @Test
    public void accountHistoryListsTheOrdersFromTheMenuAndTheTile() throws Exception {
        // Dated after the seeded orders, and the expected rows come in descending date order, so
        // this order is listed first.
        addOwn("orders", "{\"orderId\":9,\"orderDate\":\"2026-12-20T09:30:00\",\"storeName\":\"Sucursal Poniente\",\"total\":99.9,\"points\":9}");
        PrincipalActivity home = HomeTest.openHome(this, true);
        HomeTest.menu(this, home, home.getString(R.string.str_account));
        View history = shown(HistorialPrincipalFragment.class).getView();
        assertTrue(texts(history).startsWith("Tarjeta 88180000003001\n1250.0 puntos\n"));
        // Totals print with a dollar sign and two decimals, and points with a plus sign: 99.9
        // becomes $99.90 and 9 becomes +9 puntos.
        assertEquals("Sucursal Poniente|20/12/2026|$99.90|+9 puntos|\n"
                + "Sucursal Sur|08/12/2026|$1320.00|+132 puntos|\n"
                + "Sucursal Norte|20/11/2026|$480.50|+48 puntos|\n"
                + "Sucursal Centro|02/11/2026|$250.00|+25 puntos|\n", rows(history, R.id.historial_list));

        // A member without orders: the tile opens the screen with its no-data text.
        home.onBackPressed();
        // Replacing the array with an empty one leaves no orders for the next fetch, and the
        // screen is reached from the home tile instead of the drawer.
        server.state().getAsJsonArray("members").get(0).getAsJsonObject().add("orders", new JsonArray());
        click(shown(InicioPrincipalFragment.class).getView().findViewById(R.id.menu_historial));
        assertTrue(texts(shown(HistorialPrincipalFragment.class).getView()).endsWith(home.getString(R.string.str_history_no_data) + "\n"));
    }

    @Test
    public void bellListsNotificationsAndMarksTheUnreadRead() throws Exception {
        addOwn("notifications", "{\"notificationId\":21,\"title\":\"Cupón nuevo\",\"message\":\"Ya tienes tu café gratis.\","
                + "\"date\":\"2026-12-18T08:00:00\",\"isRead\":false}");
        // Three rows carry the dot: the added notification plus two seeded unread ones; the
        // welcome row is already read.
        String list = "* Cupón nuevo|Ya tienes tu café gratis.|18/12/2026|\n"
                + "* Tu cupón vence pronto|Tu cupón de 10% de descuento vence el 31/03/2027.|15/12/2026|\n"
                + "* Doble puntos|Este martes acumulas el doble de puntos.|01/12/2026|\n"
                + "¡Bienvenida!|Gracias por unirte a Elranix Rewards.|02/03/2025|\n";
        PrincipalActivity home = HomeTest.openHome(this, true);
        click(home.findViewById(R.id.notification));
        assertEquals(list, rows(shown(NotificacionPrincipalFragment.class).getView(), R.id.notificacion_list));
        // Opening the list marks every unread id in a single PUT, with the ids joined by commas in
        // the order shown: 21, 15, 12.
        assertTrue(server.requests().contains("PUT /UserNotification/21,15,12"));
        for (JsonElement n : server.state().getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray("notifications")) {
            assertTrue(n.getAsJsonObject().get("isRead").getAsBoolean());
        }

        // Opened again: all read, no dot, nothing more to mark.
        home.onBackPressed();
        click(home.findViewById(R.id.notification));
        assertEquals(list.replace("* ", ""), rows(shown(NotificacionPrincipalFragment.class).getView(), R.id.notificacion_list));
        // Still one PUT in total: the second opening finds nothing unread and sends nothing.
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("PUT /UserNotification/")).count());
    }
}
