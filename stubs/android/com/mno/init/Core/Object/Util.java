// Stand-in for the app's base library (com.mno.init.Core): static helpers for the screen height,
// date text and the distance between two points.
package com.mno.init.Core.Object;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Util {

    /** Day first: "15/03/1990". */
    public static final int DATE_ORDER_LEFT = 0;
    /** Year first: "1990-03-15". */
    public static final int DATE_ORDER_RIGHT = 1;

    /** The screen height in pixels. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rewrites a date from one separator and part order to another: "15/03/1990" with "/" to "-"
     * and DATE_ORDER_LEFT to DATE_ORDER_RIGHT gives "1990-03-15", and back.
     */
    public static String convertDate(String date, String fromSeparator, String toSeparator, int fromOrder, int toOrder) {
        if (date == null) {
            return null;
        }
        String[] parts = date.split(Pattern.quote(fromSeparator));
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = fromOrder == toOrder ? parts[i] : parts[parts.length - 1 - i];
            if (i > 0) {
                result.append(toSeparator);
            }
            result.append(part);
        }
        return result.toString();
    }

    /** The given time as text in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * The distance in metres between two points: the haversine distance over the earth's surface,
     * combined with the difference of the elevations (in metres).
     */
    public static double distance(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
        final int earthRadius = 6371; // km

        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c * 1000;

        double height = el1 - el2;

        return Math.sqrt(distance * distance + height * height);
    }
}
