package com.elranix.app.Module.Principal.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LRAssignResponse {

    /**
     * One reward assigned to the membership. The same shape answers both the wheel spin
     * (levelAssign) and the coupon list (levelReward).
     */
    public class Data {

        /**
         * Matched against the wheel's Promo ids to pick the slot to stop at.
         */
        @Expose
        @SerializedName("membershipRewardID")
        private int membershipRewardID;

        @Expose
        @SerializedName("rewardName")
        private String rewardName;

        @Expose
        @SerializedName("rewardDescription")
        private String rewardDescription;

        /**
         * "Program" or "Ruleta"; CuponPrincipalFragment compares it ignoring case.
         */
        @Expose
        @SerializedName("rewardsource")
        private String rewardsource;

        /**
         * 0 hides the share buttons of the coupon; any other value shows them.
         */
        @Expose
        @SerializedName("sharable")
        private int sharable;

        @Expose
        @SerializedName("expirationDate")
        private String expirationDate;

        @Expose
        @SerializedName("qrSecondary")
        private String qrSecondary;

        @Expose
        @SerializedName("url")
        private String url;

        /**
         * The JSON key follows the getter's spelling, "lasTimePlayed". Kept as the raw string;
         * callers use only its first 10 characters.
         */
        @Expose
        @SerializedName("lasTimePlayed")
        private String lasTimePlayed;

        public int getMembershipRewardID() {
            return membershipRewardID;
        }

        public String getRewardName() {
            return rewardName;
        }

        public String getRewardDescription() {
            return rewardDescription;
        }

        public String getRewardsource() {
            return rewardsource;
        }

        public int getSharable() {
            return sharable;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getQrSecondary() {
            return qrSecondary;
        }

        public String getUrl() {
            return url;
        }

        public String getLasTimePlayed() {
            return lasTimePlayed;
        }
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
