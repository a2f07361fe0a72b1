package com.elranix.app.Config.Services;

import com.elranix.app.Module.Inicio.Services.Response.AuthTokenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit service of the auth server. The path is relative and resolves against the base URL of
 * its own Retrofit instance, not the one of ElranixWS.
 */
public interface ElranixAuthWS {

    /**
     * OAuth2 client-credentials request, sent as a form body
     * (scope=...&grant_type=client_credentials). authorization is the "Basic ..." value of
     * Config.getBasicAuth(), not a bearer token.
     */
    @FormUrlEncoded
    @POST("connect/token")
    Call<AuthTokenResponse> token(
        @Header("Authorization") String authorization,
        @Field("scope") String scope,
        @Field("grant_type") String grantType);
}
