/*
 * Gson fills this from the membership level body: a status code and, under data, the name of the
 * member's current level. A key missing from the body leaves 0 or null.
 */
package com.elranix.app.Module.Principal.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MembershipLevelResponse {

    public class Data {

        @Expose
        @SerializedName("currentLevelName")
        private String currentLevelName;

        public String getCurrentLevelName() {
            return currentLevelName;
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

    /**
     * Null when the body has no data key, so check it before calling getCurrentLevelName.
     */
    public Data getData() {
        return data;
    }
}
