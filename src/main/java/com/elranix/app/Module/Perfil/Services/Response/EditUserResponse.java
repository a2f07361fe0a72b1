/*
 * Body of a user edit answer: only statusCode is read, and Gson skips every other key.
 */
package com.elranix.app.Module.Perfil.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditUserResponse {

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
