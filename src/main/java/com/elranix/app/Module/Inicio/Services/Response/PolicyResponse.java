package com.elranix.app.Module.Inicio.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only the status is read; the policy text itself is not mapped.
 */
public class PolicyResponse {

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
