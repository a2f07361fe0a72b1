/*
 * Request body for a coupon lookup: the code the user entered plus brand, program, membership
 * number, iin, type and reward id. Each field goes out under the JSON key in its annotation. The
 * class has only setters, so callers fill it field by field before sending it, and an int that was
 * never set is sent as 0.
 */
package com.elranix.app.Module.Principal.Services.Request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableRewardRequest {

    /**
     * The coupon code typed or scanned by the user.
     */
    @Expose
    @SerializedName("rewardNumber")
    private String rewardNumber;

    @Expose
    @SerializedName("brandId")
    private int brandId;

    @Expose
    @SerializedName("programId")
    private int programId;

    @Expose
    @SerializedName("membershipNumber")
    private String membershipNumber;

    @Expose
    @SerializedName("iin")
    private String iin;

    @Expose
    @SerializedName("type")
    private int type;

    /**
     * The key is spelled "membershipRewardID", with a capital ID, as in LRAssignResponse.
     */
    @Expose
    @SerializedName("membershipRewardID")
    private int membershipRewardID;

    public void setRewardNumber(String rewardNumber) {
        this.rewardNumber = rewardNumber;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public void setIin(String iin) {
        this.iin = iin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMembershipRewardID(int membershipRewardID) {
        this.membershipRewardID = membershipRewardID;
    }
}
