// Stand-in for com.twitter.sdk.android.core.Twitter (the Twitter Kit cannot be had here): keeps
// the last configuration given to initialize; no network, no login.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    private static TwitterConfig config;

    private Twitter() {
    }

    public static synchronized void initialize(Context context) {
        config = new TwitterConfig.Builder(context).build();
    }

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
