/*
 * Holds the fixed service endpoints, client credentials and program ids. getBasicAuth builds an
 * HTTP Basic header from the client id and secret, and toHttps switches a URL's scheme from http
 * to https.
 */
package com.elranix.app.Config;

import android.util.Base64;

public final class Config {

    public static final String WS_BASE_AUTH = "https://auth.rewards-platform.example/";
    public static final String WS_BASE_URL = "https://apiv1.rewards-platform.example/";
    public static final String WS_TEST_URL = "http://api-test.rewards-platform.example/";
    public static final String WS_SHARE_URL = "https://brand-site.example/";

    public static final String AUTH_USERNAME = "YOUR_CLIENT_ID";
    public static final String AUTH_PASSWORD = "YOUR_CLIENT_SECRET";
    public static final String SCOPE = "redemption membership accrual resource read";
    public static final int APP_ID = 818;
    public static final int BRAND_ID = 818;
    public static final int LOGIN_VERSION = 2;
    public static final int APP_SOURCE = 3;
    public static final int CODE_PRELOAD = 3;

    public static final String IIN = "88180";
    public static final boolean VIRTUAL_CARD = false;
    public static final int MEMBERSHIP_REWARD_ID = 117;
    public static final int MEMBERSHIP_REWARD_TYPE = 3;
    public static final String MEMBERSHIP_REWARD_IIN = "20140";

    /**
     * Encodes "id:secret" with Base64.DEFAULT, which ends its output with a newline, so the
     * encoded part is trimmed before it follows "Basic ".
     */
    public static String getBasicAuth() {
        StringBuilder headerAuth = new StringBuilder();

        headerAuth.append("Basic");
        headerAuth.append(" ");
        headerAuth.append(Base64.encodeToString((AUTH_USERNAME + ":" + AUTH_PASSWORD).getBytes(), Base64.DEFAULT).trim());

        return headerAuth.toString().trim();
    }

    public static String toHttps(String cadena) {
        if( cadena == null ) {
            cadena = "";
        }

        return cadena.replace("http://","https://");
    }

}
