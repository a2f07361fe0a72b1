package com.elranix.app.Module.Inicio.Services.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the auth server's client-credentials token call. The JSON keys are snake_case, unlike
 * the other responses, and the body has no statusCode/data wrapper.
 */
public class AuthTokenResponse {

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("token_type")
    private String tokenType;

    /**
     * MainActivity.refershToken reads this as milliseconds, although OAuth servers usually send
     * seconds: 3600 would make the app fetch a new token every few seconds. Stays 0 when the key is
     * missing, which makes the refresh run at once.
     */
    @Expose
    @SerializedName("expires_in")
    private long expiresIn;

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * The Authorization value every ElranixWS call sends. Memory.getToken() hands out an empty
     * response before the first token arrives, and then this gives "Bearer null".
     */
    public String getBearerToken() {
        return "Bearer " + accessToken;
    }
}
