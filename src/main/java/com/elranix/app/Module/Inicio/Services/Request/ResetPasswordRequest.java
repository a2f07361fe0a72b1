package com.elranix.app.Module.Inicio.Services.Request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {

    @Expose
    @SerializedName("userMail")
    private String userMail;

    /**
     * A String here, although it holds a numeric program id such as "818".
     */
    @Expose
    @SerializedName("programId")
    private String programId;

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }
}
