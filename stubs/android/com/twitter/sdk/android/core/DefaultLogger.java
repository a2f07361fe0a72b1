// Stand-in for com.twitter.sdk.android.core.DefaultLogger (the Twitter Kit cannot be had here):
// the logger given to TwitterConfig; nothing is logged.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
