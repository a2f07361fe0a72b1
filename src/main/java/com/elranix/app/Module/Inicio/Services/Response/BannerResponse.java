package com.elranix.app.Module.Inicio.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResponse {

    /**
     * The app only counts the banners, so no key of an entry is mapped.
     */
    public class Data {
    }

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    @Expose
    @SerializedName("data")
    private List<Data> data;

    public int getStatusCode() {
        return statusCode;
    }

    public List<Data> getData() {
        return data;
    }
}
