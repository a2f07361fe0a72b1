package com.elranix.app.Module.Inicio.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TermResponse {

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    /**
     * Each entry is a whole text; callers show only the first one, so the list needs at least one
     * entry.
     */
    @Expose
    @SerializedName("data")
    private List<String> data;

    public int getStatusCode() {
        return statusCode;
    }

    public List<String> getData() {
        return data;
    }
}
