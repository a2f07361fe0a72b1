package com.elranix.app.Module.Perfil.Services.Response;

import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MembershipResponse {

    public class Data {

        /**
         * Same shape as the membership of the login answer, so its accounts are
         * LoginResponse.Accounts like those of the login.
         */
        @Expose
        @SerializedName("membership")
        private LoginResponse.Membership membership;

        public LoginResponse.Membership getMembership() {
            return membership;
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
