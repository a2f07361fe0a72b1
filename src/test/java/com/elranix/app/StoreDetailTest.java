/*
 * Checks the store detail fragment: texts built from the first store in Memory, the distance from
 * a set location, the single map marker and camera, and the call button that asks for the phone
 * permission. The second test passes schedules to getFormatedDate, parsed from JSON that week and
 * day build. It covers grouping of shared hours, ranges and lists of days, dropped seconds, days
 * without hours and an empty week.
 */
package com.elranix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Principal.Fragments.InicioPrincipalFragment;
import com.elranix.app.Module.Principal.Fragments.SucursalPrincipalFragment;
import com.elranix.app.Module.Principal.Services.Response.StoreResponse;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

public class StoreDetailTest extends AppScreens {

    @Test
    public void storeDetailShowsTheStoreCallsItAndMarksTheMap() throws Exception {
        home(ANA, ANA_PASSWORD);
        Location here = new Location("gps");
        here.setLatitude(19.4526);
        here.setLongitude(-99.1332);
        // The location is set before the fragment is created. It lies 0.02 degrees of latitude
        // north of the store at 19.4326, which is about 2.2 km.
        Memory.setLocation(here);
        SucursalPrincipalFragment detail = new SucursalPrincipalFragment();
        // setSucursal comes before transaction, which shows the fragment over home.
        detail.setSucursal(Memory.getStores().getData().get(0));
        detail.transaction(shown(InicioPrincipalFragment.class), true);
        View view = shown(SucursalPrincipalFragment.class).getView();

        assertEquals("Sucursal Centro", text(view, R.id.item_list_s_sucursal));
        assertEquals("Av. Juárez 120, Centro", text(view, R.id.item_list_s_direccion));
        assertEquals("Ciudad de México, CDMX", text(view, R.id.tvMuncipalityCountry));
        assertEquals("Lunes a Viernes de 09:00 a 18:00\nSabado a Domingo de 10:00 a 14:00\n",
                text(view, R.id.horariosCompleto));
        // The expected text is formatted with the default locale so its decimal separator matches.
        assertEquals(String.format("%.1f KM", 2.2), text(view, R.id.item_list_s_distancia));
        ((MapView) view.findViewById(R.id.mapa)).getMapAsync(map -> {
            assertEquals(1, map.getMarkers().size());
            Marker marker = map.getMarkers().get(0);
            assertEquals("Sucursal Centro", marker.getTitle());
            assertEquals(19.4326, marker.getPosition().latitude, 1e-9);
            assertEquals(-99.1332, map.getCameraPosition().target.longitude, 1e-9);
            assertEquals(15f, map.getCameraPosition().zoom, 0f);
        });

        // Call: the permission refused first (nothing is dialled), then granted.
        answerPermission(current, false); // home's own location request, still open
        // In the first round CALL_PHONE is asked and refused, so no activity starts. In the second
        // it is granted, so an ACTION_CALL intent is started.
        for (boolean grant : new boolean[]{false, true}) {
            click(view.findViewById(R.id.phone));
            assertEquals(Manifest.permission.CALL_PHONE, answerPermission(current, grant));
            assertEquals(grant, shadowOf(current).peekNextStartedActivity() != null);
        }
        // This is the intent started in the granted round.
        Intent call = shadowOf(current).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550001001", call.getDataString());
    }

    private static List<StoreResponse.StoreSchedule> week(String json) {
        // The anonymous TypeToken subclass keeps the generic list type for Gson.
        return new Gson().fromJson(json, new TypeToken<List<StoreResponse.StoreSchedule>>() { }.getType());
    }

    private static String day(int day, String open, String close) {
        // Builds one schedule entry as JSON; empty opening and closing strings give a day without
        // hours.
        return "{\"dayOfTheWeek\":" + day + ",\"openingTime\":\"" + open + "\",\"closingTime\":\"" + close + "\"}";
    }

    /**
     * Schedule text: days sharing hours grouped in first-seen order; a single day, a list
     * ("a, b y c") when not consecutive (the week does not wrap), seconds dropped, days without
     * hours skipped, nothing for an empty week.
     */
    @Test
    public void formattedSchedule() {
        // getFormatedDate is called on a fragment that was never attached.
        SucursalPrincipalFragment detail = new SucursalPrincipalFragment();
        assertEquals("Lunes, Miercoles y Viernes de 08:00 a 20:00\n"
                        + "Martes y Jueves de 10:00 a 16:00\n"
                        + "Sabado de 09:00 a 13:00\n",
                detail.getFormatedDate(week("[" + day(1, "08:00:00", "20:00:00") + "," + day(2, "10:00:00", "16:00:00")
                        + "," + day(3, "08:00:00", "20:00:00") + "," + day(4, "10:00:00", "16:00:00")
                        + "," + day(5, "08:00:00", "20:00:00") + "," + day(6, "09:00:00", "13:00:00")
                        + "," + day(7, "", "") + "]")));
        // Sunday (7) and Monday (1) group in first-seen order, and days 2 to 4 are consecutive, so
        // they form a range. "9:30" and "9:30:00" count as the same hours once seconds are
        // dropped.
        assertEquals("Domingo y Lunes de 07:00 a 23:00\nMartes a Jueves de 9:30 a 17:00\n",
                detail.getFormatedDate(week("[" + day(7, "07:00:00", "23:00:00") + "," + day(1, "07:00:00", "23:00")
                        + "," + day(2, "9:30", "17:00:00") + "," + day(3, "9:30:00", "17:00") + "," + day(4, "9:30", "17:00") + "]")));
        assertEquals("", detail.getFormatedDate(week("[]")));
    }
}
