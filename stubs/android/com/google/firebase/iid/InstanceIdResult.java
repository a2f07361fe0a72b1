// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase cannot be had here): the
// result of FirebaseInstanceId.getInstanceId(); the token is the installation's id.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
