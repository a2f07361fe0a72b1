// Stand-in for com.google.android.gms.tasks.OnCompleteListener (Google Play services cannot be
// had here): called once a Task stand-in has its result.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
