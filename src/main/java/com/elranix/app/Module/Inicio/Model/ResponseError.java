package com.elranix.app.Module.Inicio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed call, e.g. {"statusCode":409,"errorMessage":"..."}. Gson fills it without
 * calling the constructor, so a key missing from the body leaves 0 or null.
 */
public class ResponseError {

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    public ResponseError(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
