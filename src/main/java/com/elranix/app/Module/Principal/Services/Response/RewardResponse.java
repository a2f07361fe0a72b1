/*
 * Gson fills this from the rewards body: a status code and a list of rewards, each with its texts,
 * share flag, expiration date, QR string and an optional image under media. Unlike most response
 * types here, Data and Media also have setters, so the same objects can be filled by hand.
 * builderData and builderMedia create them tied to this response, and the setters then copy values
 * in. Values are kept as received; nothing here parses the expiration date or checks the QR
 * string.
 */
package com.elranix.app.Module.Principal.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardResponse {

    /**
     * Holds only the image URL, which can be null when the body sends media without a url.
     */
    public class Media {

        @Expose
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class Data {

        /**
         * CuponPrincipalFragment keeps only the first reward of each id.
         */
        @Expose
        @SerializedName("rewardId")
        private int rewardId;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("description")
        private String description;

        /**
         * 0 hides the share buttons; any other value shows them.
         */
        @Expose
        @SerializedName("sharable")
        private int sharable;

        @Expose
        @SerializedName("expirationDate")
        private String expirationDate;

        /**
         * Null or empty means the coupon has no QR code.
         */
        @Expose
        @SerializedName("qrSecondary")
        private String qrSecondary;

        /**
         * It has no setter, so a Data built through builderData keeps this null.
         */
        @Expose
        @SerializedName("rewardsharableDescription")
        private String rewardsharableDescription;

        /**
         * Null unless the body carries media or setMedia is called on a hand-built Data, so
         * getMedia() can return null.
         */
        @Expose
        @SerializedName("media")
        private Media media;

        public int getRewardId() {
            return rewardId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getSharable() {
            return sharable;
        }

        public void setSharable(int sharable) {
            this.sharable = sharable;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public String getQrSecondary() {
            return qrSecondary;
        }

        public void setQrSecondary(String qrSecondary) {
            this.qrSecondary = qrSecondary;
        }

        public String getRewardsharableDescription() {
            return rewardsharableDescription;
        }

        public Media getMedia() {
            return media;
        }

        public void setMedia(Media media) {
            this.media = media;
        }
    }

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    /**
     * Null, not empty, when the body has no data key; builderData creates a Data but never adds it
     * to this list.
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

    /**
     * Data is an inner (non-static) class, so an instance needs an enclosing RewardResponse.
     * CuponPrincipalFragment builds its coupons from LRAssignResponse entries through this.
     */
    public Data builderData() {
        return new Data();
    }

    /**
     * Same reason as builderData(): Media is an inner class of this response.
     */
    public Media builderMedia() {
        return new Media();
    }
}
