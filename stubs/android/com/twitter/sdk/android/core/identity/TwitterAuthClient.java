// Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient (the Twitter Kit cannot be
// had here): the app only creates it; it offers no login.
package com.twitter.sdk.android.core.identity;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }
}
