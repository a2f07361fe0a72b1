// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Play services
// cannot be had here): hands out a sign-in Intent that no activity of this build answers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    /**
     * Action of the Intent from getSignInIntent().
     */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
