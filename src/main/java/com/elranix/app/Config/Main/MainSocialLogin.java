/*
 * Activity base that builds Google, Twitter and Facebook sign-in clients when it is created and
 * exposes them through getters and setters for subclasses. onCreate runs the parent setup first,
 * then googleInit, twitterInit and facebookInit, so every getter returns null until onCreate has
 * run. googleSignIn starts the Google account picker with GOOGLE_SIGN_IN as request code, while
 * the Twitter client and Facebook callback manager are only built here.
 */
package com.elranix.app.Config.Main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elranix.app.R;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class MainSocialLogin extends MainActivity {

    public final static String SOCIAL_FACEBOOK = "FACEBOOK";
    public final static String SOCIAL_TWITTER = "TWITTER";
    public final static String SOCIAL_GOOGLE = "GOOGLE";

    private CallbackManager facebookCallbackManager;
    private GoogleSignInClient googleSignInClient;
    private GoogleSignInOptions googleSignInOptions;
    private TwitterAuthClient twitterAuthClient;

    /**
     * Request codes for activity results; only GOOGLE_SIGN_IN is passed to startActivityForResult
     * in this class, the other two are declared for callers.
     */
    public final static int FACEBOOK_SIGN_IN = 64206;
    public final static int TWITTER_SIGN_IN = 140;
    public final static int GOOGLE_SIGN_IN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        googleInit();
        twitterInit();
        facebookInit();
    }

    //GOOGLE CONFIG

    public GoogleSignInOptions getGoogleSignInOptions() {
        return googleSignInOptions;
    }

    public void setGoogleSignInOptions(GoogleSignInOptions googleSignInOptions) {
        this.googleSignInOptions = googleSignInOptions;
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return googleSignInClient;
    }

    public void setGoogleSignInClient(GoogleSignInClient googleSignInClient) {
        this.googleSignInClient = googleSignInClient;
    }

    public void googleInit() {
        // DEFAULT_SIGN_IN plus requestEmail asks for the basic profile and the email address;
        // setGoogleSignInOptions later replaces the stored options without rebuilding the client.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
    }

    public void googleSignIn() {
        // Needs googleInit, or setGoogleSignInClient, to have set the client first, otherwise the
        // getter returns null and this line throws.
        Intent signInIntent = getGoogleSignInClient().getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    //TWITTER CONFIG

    public TwitterAuthClient getTwitterAuthClient() {
        return twitterAuthClient;
    }

    public void setTwitterAuthClient(TwitterAuthClient twitterAuthClient) {
        this.twitterAuthClient = twitterAuthClient;
    }

    public void twitterInit() {

        Twitter.initialize(this);

        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                getString(R.string.com_twitter_sdk_android_CONSUMER_KEY),
                getString(R.string.com_twitter_sdk_android_CONSUMER_SECRET));

        // Key and secret come from string resources, and the auth client is created only after
        // this configured initialize so it picks up these credentials.
        TwitterConfig twitterConfig = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.ERROR))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build();

        Twitter.initialize(twitterConfig);
        twitterAuthClient = new TwitterAuthClient();
    }

    //FACEBOOK CONFIG

    public void facebookInit(){
        facebookCallbackManager = CallbackManager.Factory.create();
    }

    public CallbackManager getFacebookCallbackManager() {
        return facebookCallbackManager;
    }

}
