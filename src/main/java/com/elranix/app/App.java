package com.elranix.app;

import android.app.Activity;
import android.app.Application;

import com.elranix.app.Config.Memory;

import java.lang.ref.WeakReference;

import io.realm.Realm;

/**
 * Application class named in the manifest. onCreate prepares the process-wide stores before the
 * first activity starts: Memory's roulette map and the local Realm store.
 */
public class App extends Application {

    /**
     * The activity on screen, set by MainActivity.onResume. A weak reference, so a finished
     * activity is not kept alive by this static field.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void setCurrentActivity(Activity activity) {
        App.currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Memory.getRuletas() stays null until init() runs, and the roulette screen puts its
        // images into that map.
        Memory.init();

        // Must run before any Realm.getDefaultInstance(), which the login fragments call.
        Realm.init(this);
    }
}
