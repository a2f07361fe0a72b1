package com.elranix.app.Module.Principal.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionMembershipRewardResponse {

    /**
     * Callers only count these entries, so none of their keys is mapped.
     */
    public class MembershipReward {
    }

    /**
     * One image of the roulette screen.
     */
    public class Roulette {

        /**
         * The brand code of the image, e.g. "818".
         */
        @Expose
        @SerializedName("code")
        private String code;

        /**
         * Tells which wheel image this is: MainFragment.parseRouletteData looks for "fondo",
         * "button" and "flecha" in it, ignoring case, and takes anything else as the wheel itself.
         */
        @Expose
        @SerializedName("caption")
        private String caption;

        @Expose
        @SerializedName("url")
        private String url;

        public String getCode() {
            return code;
        }

        public String getCaption() {
            return caption;
        }

        public String getUrl() {
            return url;
        }
    }

    public class Data {

        /**
         * The wheel is shown only when this holds at least one entry.
         */
        @Expose
        @SerializedName("membershipRewards")
        private List<MembershipReward> membershipRewards;

        @Expose
        @SerializedName("roulette")
        private List<Roulette> roulette;

        public List<MembershipReward> getMembershipRewards() {
            return membershipRewards;
        }

        public List<Roulette> getRoulette() {
            return roulette;
        }
    }

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    @Expose
    @SerializedName("data")
    private Data data;

    public int getStatusCode() {
        return statusCode;
    }

    public Data getData() {
        return data;
    }
}
