// Stand-in for com.twitter.sdk.android.core.TwitterAuthConfig (the Twitter Kit cannot be had
// here): holds the consumer key and secret; nothing uses them.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
