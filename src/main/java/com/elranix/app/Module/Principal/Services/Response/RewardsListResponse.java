package com.elranix.app.Module.Principal.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardsListResponse {

    public class Data {

        @Expose
        @SerializedName("membershipRewardID")
        private int membershipRewardID;

        @Expose
        @SerializedName("name")
        private String name;

        /**
         * The prize's image.
         */
        @Expose
        @SerializedName("url")
        private String url;

        public int getMembershipRewardID() {
            return membershipRewardID;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The wheel's prizes in server order. The status of the body is not mapped, since callers only
     * look at this list.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
