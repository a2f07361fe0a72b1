/*
 * Gathers the account, member and device details of a new registration into the JSON body posted
 * by register. Callers set each field through its setter, and the field is written under the key
 * in its SerializedName annotation. Only username, email and password have getters, so they are
 * the only values a caller can read back after building the request. The body mixes account keys
 * (username, email, password, phone), member keys (names and birth date) and device keys shared
 * with LoginRequest.
 */
package com.elranix.app.Module.Inicio.Services.Request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of ElranixWS.register. String fields never set are left out of the JSON, while int fields
 * are always sent, as 0 when never set.
 */
public class Register2Request {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("password")
    private String password;

    /**
     * A number here, while ResetPasswordRequest carries its program id as a String, so a caller
     * holding a text id has to parse it before setting it.
     */
    @Expose
    @SerializedName("brandCode")
    private int brandCode;

    @Expose
    @SerializedName("programCode")
    private int programCode;

    @Expose
    @SerializedName("source")
    private String source;

    /**
     * Stored as given; nothing here strips separators or checks the digits before the value is
     * sent.
     */
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * Left unset, and so absent from the JSON, unless the caller registers a card number.
     */
    @Expose
    @SerializedName("magneticStripeHash")
    private String magneticStripeHash;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastNamePaternal")
    private String lastNamePaternal;

    /**
     * Sent exactly as the caller formatted it; no date parsing happens here.
     */
    @Expose
    @SerializedName("birthDate")
    private String birthDate;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("deviceModel")
    private String deviceModel;

    /**
     * Same key and int type as in LoginRequest, so one value can serve both the login and the
     * register body.
     */
    @Expose
    @SerializedName("operatingSystem")
    private int operatingSystem;

    /**
     * An int, not a boolean, so the flag goes out as a JSON number rather than true or false.
     */
    @Expose
    @SerializedName("flagTest")
    private int flagTest;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBrandCode(int brandCode) {
        this.brandCode = brandCode;
    }

    public void setProgramCode(int programCode) {
        this.programCode = programCode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMagneticStripeHash(String magneticStripeHash) {
        this.magneticStripeHash = magneticStripeHash;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastNamePaternal(String lastNamePaternal) {
        this.lastNamePaternal = lastNamePaternal;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOperatingSystem(int operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setFlagTest(int flagTest) {
        this.flagTest = flagTest;
    }
}
