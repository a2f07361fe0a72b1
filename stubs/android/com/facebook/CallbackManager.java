// Stand-in for com.facebook.CallbackManager (the Facebook SDK cannot be had here): the app only
// creates one through CallbackManager.Factory.create(); no callbacks are ever registered or fed.
package com.facebook;

public interface CallbackManager {

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
