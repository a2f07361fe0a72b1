/*
 * Holds a social sign-in: the provider name, the provider key, the username and the device
 * location. It is posted as the JSON body of loginSocial. It has setters only, so nothing can read
 * its values back after they are set.
 */
package com.elranix.app.Module.Inicio.Services.Request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of ElranixWS.loginSocial, which posts to the same login path as LoginRequest.
 */
public class LoginSocialRequest {

    /**
     * Unlike LoginRequest this body has no password, deviceModel or operatingSystem field, so none
     * of those keys is ever sent on this path.
     */
    @Expose
    @SerializedName("providerKey")
    private String providerKey;

    @Expose
    @SerializedName("provider")
    private String provider;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    public void setProviderKey(String providerKey) {
        this.providerKey = providerKey;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
