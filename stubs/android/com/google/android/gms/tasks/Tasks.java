// Stand-in for com.google.android.gms.tasks.Tasks (Google Play services cannot be had here):
// makes the completed Task stand-ins the other stand-ins hand out.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result);
    }
}
