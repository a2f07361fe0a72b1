// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase cannot be had here): hands
// out an id made once for the installation, a random UUID, through an already successful Task.
//
// Where the id is kept: getInstance() gets no Context, and the real library learns the app from
// a ContentProvider that its own manifest adds, which this build does not have. So the stand-in
// asks the framework for the running Application (android.app.ActivityThread.currentApplication(),
// by reflection because it is not in the public SDK; it answers both on a device and under
// Robolectric) and keeps the id in that app's SharedPreferences "firebase_iid_stand_in", so it
// stays the same across restarts until the app's data is cleared. Only if no Application can be
// had, the id lives for the process.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    public static final String PREFERENCES = "firebase_iid_stand_in";
    public static final String KEY_ID = "id";

    private static FirebaseInstanceId instance;
    private static String processId;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id = installationId();
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return id;
            }
        });
    }

    private static synchronized String installationId() {
        Context app = currentApplication();
        if (app == null) {
            if (processId == null) {
                processId = UUID.randomUUID().toString();
            }
            return processId;
        }
        SharedPreferences preferences = app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
