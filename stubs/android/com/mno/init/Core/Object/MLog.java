// Stand-in for the app's base library (com.mno.init.Core): a wrapper over android.util.Log that
// also takes a null message (logged as "null").
package com.mno.init.Core.Object;

import android.util.Log;

public class MLog {
    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
