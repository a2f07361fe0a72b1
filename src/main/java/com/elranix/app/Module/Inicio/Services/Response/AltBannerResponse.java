/*
 * Maps the alternate banner answer: a statusCode plus one data object holding a list of banners
 * and a list of alt banners. Each Banner carries its active flag, its title and a nested Media
 * object with the image URL. A caller reaches the picture through
 * getData().getBanner().get(i).getMedia().getUrl().
 */
package com.elranix.app.Module.Inicio.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AltBannerResponse {

    public class Media {

        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public class Banner {

        /**
         * A missing key leaves false.
         */
        @Expose
        @SerializedName("isActive")
        private boolean isActive;

        @Expose
        @SerializedName("title")
        private String title;

        /**
         * Null when the key is missing, so getMedia().getUrl() throws a NullPointerException for
         * such an entry.
         */
        @Expose
        @SerializedName("media")
        private Media media;

        public boolean getIsActive() {
            return isActive;
        }

        public String getTitle() {
            return title;
        }

        public Media getMedia() {
            return media;
        }
    }

    /**
     * Entries are only counted and fetched; none of their keys is read.
     */
    public class AltBanner {
    }

    /**
     * A single object, not a list as in Banner2Response. Either list stays null when its key is
     * missing.
     */
    public class Data {

        @Expose
        @SerializedName("banner")
        private List<Banner> banner;

        @Expose
        @SerializedName("altBanner")
        private List<AltBanner> altBanner;

        public List<Banner> getBanner() {
            return banner;
        }

        public List<AltBanner> getAltBanner() {
            return altBanner;
        }
    }

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    @Expose
    @SerializedName("data")
    private Data data;

    /**
     * Stays 0 when the body has no statusCode key.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public Data getData() {
        return data;
    }
}
