/*
 * Holds the credentials and device details that a password login posts as its JSON body. Callers
 * fill it through setters, and each field is written under the key in its SerializedName
 * annotation. Only username and password have getters, so the other values cannot be read back
 * once set. The device fields give the server the same deviceId, deviceModel and operatingSystem
 * keys that Register2Request sends.
 */
package com.elranix.app.Module.Inicio.Services.Request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of ElranixWS.login. Gson leaves a String field that was never set out of the JSON instead of
 * sending null.
 */
public class LoginRequest {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Sent as text, e.g. "19.4326". Callers send "0" when no location is known.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("deviceModel")
    private String deviceModel;

    /**
     * An int, so it is sent even when the caller never sets it, unlike the String fields beside
     * it.
     */
    @Expose
    @SerializedName("operatingSystem")
    private int operatingSystem;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOperatingSystem(int operatingSystem) {
        this.operatingSystem = operatingSystem;
    }
}
