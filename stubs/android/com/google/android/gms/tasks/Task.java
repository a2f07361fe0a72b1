// Stand-in for com.google.android.gms.tasks.Task (Google Play services cannot be had here): a
// task that is already complete with a result (made by Tasks.forResult). As with the real Task,
// a listener added to it is called on the main thread, posted to the main looper, never inside
// addOnCompleteListener itself.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
