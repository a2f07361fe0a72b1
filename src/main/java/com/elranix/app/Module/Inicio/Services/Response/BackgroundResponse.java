/*
 * Maps the background-media answer: a statusCode and a list of entries, each pairing a mediaType
 * object with an image URL. A caller scans the list for the entry whose mediaType name matches and
 * takes that entry's url.
 */
package com.elranix.app.Module.Inicio.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BackgroundResponse {

    public class MediaType {

        /**
         * Bootstrap looks for the entry named exactly "splash".
         */
        @Expose
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    public class Data {

        /**
         * Null when the key is missing, and then getMediaType().getName() throws for that entry.
         */
        @Expose
        @SerializedName("mediaType")
        private MediaType mediaType;

        /**
         * May come without a scheme; Bootstrap then prefixes "http://".
         */
        @Expose
        @SerializedName("url")
        private String url;

        public MediaType getMediaType() {
            return mediaType;
        }

        public String getUrl() {
            return url;
        }
    }

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    /**
     * Null, not an empty list, when the key is missing.
     */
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
