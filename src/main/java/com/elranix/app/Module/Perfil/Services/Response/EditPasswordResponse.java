package com.elranix.app.Module.Perfil.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditPasswordResponse {

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    /**
     * A message for the user, shown as is when the status is 200.
     */
    @Expose
    @SerializedName("data")
    private String data;

    /**
     * Shown instead of data when the body carries another status.
     */
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public String getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
