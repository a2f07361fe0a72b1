/*
 * JSON body of a profile edit, carrying the user id with the username, email, password and phone
 * number. The password has no getter; each other field can be read back.
 */
package com.elranix.app.Module.Perfil.Services.Request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditUserRequest {

    /**
     * An int, so an unset id still goes out as 0, while an unset String field is left out of the
     * JSON.
     */
    @Expose
    @SerializedName("userId")
    private int userId;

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
     * LoginResponse.User has the same userId, username, email and phoneNumber keys, so its values
     * can be copied across field for field.
     */
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
