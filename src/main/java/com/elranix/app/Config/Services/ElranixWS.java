/*
 * Retrofit service interface listing the app's HTTP calls: program data and media, login and
 * registration, stores and favourites, rewards and levels, membership, profile edits and
 * notifications. Each method only describes a request and returns an unexecuted Call that the
 * caller runs with execute or enqueue; paths are relative to the base URL of the Retrofit instance
 * that creates the implementation. Every method takes the Authorization header value as a
 * parameter, so the token must be supplied on each call, and Retrofit leaves the header out when
 * that value is null.
 */
package com.elranix.app.Config.Services;

import com.elranix.app.Module.Inicio.Services.Request.LoginRequest;
import com.elranix.app.Module.Inicio.Services.Request.LoginSocialRequest;
import com.elranix.app.Module.Inicio.Services.Request.Register2Request;
import com.elranix.app.Module.Inicio.Services.Request.RegisterSocialTestRequest;
import com.elranix.app.Module.Inicio.Services.Request.ResetPasswordRequest;
import com.elranix.app.Module.Inicio.Services.Response.AltBannerResponse;
import com.elranix.app.Module.Inicio.Services.Response.BackgroundResponse;
import com.elranix.app.Module.Inicio.Services.Response.Banner2Response;
import com.elranix.app.Module.Inicio.Services.Response.BannerResponse;
import com.elranix.app.Module.Inicio.Services.Response.ColorResponse;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Inicio.Services.Response.MenuButtonsResponse;
import com.elranix.app.Module.Inicio.Services.Response.PolicyResponse;
import com.elranix.app.Module.Inicio.Services.Response.ProgramsResponse;
import com.elranix.app.Module.Inicio.Services.Response.RegisterResponse;
import com.elranix.app.Module.Inicio.Services.Response.RegisterSocialResponse;
import com.elranix.app.Module.Inicio.Services.Response.ResetPasswordResponse;
import com.elranix.app.Module.Inicio.Services.Response.TermResponse;
import com.elranix.app.Module.Inicio.Services.Response.VersionResponse;
import com.elranix.app.Module.Perfil.Services.Request.EditPasswordRequest;
import com.elranix.app.Module.Perfil.Services.Request.EditUserRequest;
import com.elranix.app.Module.Perfil.Services.Response.EditPasswordResponse;
import com.elranix.app.Module.Perfil.Services.Response.EditUserResponse;
import com.elranix.app.Module.Perfil.Services.Response.MembershipResponse;
import com.elranix.app.Module.Principal.Services.Request.AddFavoriteStoreRequest;
import com.elranix.app.Module.Principal.Services.Request.AvailableRewardRequest;
import com.elranix.app.Module.Principal.Services.Request.LevelRequest;
import com.elranix.app.Module.Principal.Services.Request.SupportRequest;
import com.elranix.app.Module.Principal.Services.Request.VirtualCardRequest;
import com.elranix.app.Module.Principal.Services.Response.AddFavoriteStoreResponse;
import com.elranix.app.Module.Principal.Services.Response.AvailableRewardResponse;
import com.elranix.app.Module.Principal.Services.Response.FavoriteStoreResponse;
import com.elranix.app.Module.Principal.Services.Response.GenericResponse;
import com.elranix.app.Module.Principal.Services.Response.LRAssignResponse;
import com.elranix.app.Module.Principal.Services.Response.LevelResponse;
import com.elranix.app.Module.Principal.Services.Response.MembershipLevelResponse;
import com.elranix.app.Module.Principal.Services.Response.NotificationResponse;
import com.elranix.app.Module.Principal.Services.Response.RewardLevelResponse;
import com.elranix.app.Module.Principal.Services.Response.RewardResponse;
import com.elranix.app.Module.Principal.Services.Response.RewardsListResponse;
import com.elranix.app.Module.Principal.Services.Response.StatementResponse;
import com.elranix.app.Module.Principal.Services.Response.StoreResponse;
import com.elranix.app.Module.Principal.Services.Response.SupportResponse;
import com.elranix.app.Module.Principal.Services.Response.VersionMembershipRewardResponse;
import com.elranix.app.Module.Principal.Services.Response.VirtualCardResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ElranixWS {

    @GET("programs")
    Call<ProgramsResponse> programs(
        @Header("Authorization") String token,
        @Query("brandId") int brandId);

    @POST("register")
    Call<RegisterResponse> register(
        @Header("Authorization") String token,
        @Body Register2Request body);

    /**
     * Program code, app source and login version travel as query parameters while the credentials
     * go in the LoginRequest body; a null loginVersion is simply omitted from the URL, since
     * Retrofit skips null query values.
     */
    @POST("login")
    Call<LoginResponse> login(
        @Query("programCode") int programCode,
        @Query("appSource") int appSource,
        @Query("loginVersion") String loginVersion,
        @Header("Authorization") String token,
        @Body LoginRequest body);

    /**
     * Program configuration and media lookups share the programData/{id}/… pattern; the int id is
     * written into the path as text, so 12 gives programData/12/color.
     */
    @GET("programData/{APP_ID}/color")
    Call<ColorResponse> color(
        @Header("Authorization") String token,
        @Path("APP_ID") int APP_ID);

    @GET("media/programData/{APP_ID}/background")
    Call<BackgroundResponse> background(
        @Header("Authorization") String token,
        @Path("APP_ID") int APP_ID);

    /**
     * Unlike the neighbouring media calls the program id here is a String; it is inserted
     * percent-encoded, and a null value makes Retrofit throw IllegalArgumentException when the
     * request is built.
     */
    @GET("media/programData/{PROGRAM_ID}/AltBanners")
    Call<AltBannerResponse> altBanners(
        @Header("Authorization") String token,
        @Path("PROGRAM_ID") String PROGRAM_ID);

    @GET("media/programData/{APP_ID}/banners")
    Call<BannerResponse> banners(
        @Header("Authorization") String token,
        @Path("APP_ID") int APP_ID);

    /**
     * Same id and prefix as banners, but the v2 path is parsed into Banner2Response instead of
     * BannerResponse.
     */
    @GET("media/programData/{APP_ID}/banners/v2")
    Call<Banner2Response> banners2(
            @Header("Authorization") String token,
            @Path("APP_ID") int APP_ID);

    @GET("programData/{APP_ID}/policy")
    Call<PolicyResponse> policy(
        @Header("Authorization") String token,
        @Path("APP_ID") int APP_ID);

    @GET("programData/{APP_ID}/terms")
    Call<TermResponse> terms(
        @Header("Authorization") String token,
        @Path("APP_ID") int APP_ID);

    @GET("programData/{APP_ID}/menuButtons")
    Call<MenuButtonsResponse> menuButtons(
        @Header("Authorization") String token,
        @Path("APP_ID") int APP_ID);

    @GET("media/programData/{APP_ID}/version")
    Call<VersionResponse> version(
        @Header("Authorization") String token,
        @Path("APP_ID") int APP_ID);

    @GET("stores")
    Call<StoreResponse> store(
        @Header("Authorization") String token,
        @Query("programCode") String programCode);

    /**
     * The parameter is named authorization rather than token but fills the same header;
     * programCode is a String here, while login takes it as an int.
     */
    @POST("support")
    Call<SupportResponse> support(
        @Header("Authorization") String authorization,
        @Query("programCode") String programCode,
        @Body SupportRequest body);

    @GET("cardNumber/Statement/{MEMBER_NUMBER}")
    Call<StatementResponse> memberNumber(
        @Header("Authorization") String token,
        @Path("MEMBER_NUMBER") String MEMBER_NUMBER);

    /**
     * The trailing slash is part of the relative URL and is sent as written; the reward filter
     * travels in the request body.
     */
    @POST("availablerewards/")
    Call<AvailableRewardResponse> availablerewards(
        @Header("Authorization") String authorization,
        @Body AvailableRewardRequest body);

    @POST("registersocialnetwork")
    Call<RegisterSocialResponse> registerSocial(
            @Header("Authorization") String token,
            @Body RegisterSocialTestRequest body);

    /**
     * Same login endpoint as login, but sends a LoginSocialRequest and only a programId query,
     * without programCode, appSource or loginVersion.
     */
    @POST("login")
    Call<LoginResponse> loginSocial(
        @Header("Authorization") String token,
        @Body LoginSocialRequest body,
        @Query("programId") String programId);

    @POST("VirtualCard")
    Call<VirtualCardResponse> virtualCard(
            @Header("Authorization") String token,
            @Body VirtualCardRequest body);

    @POST("AppRewards/level/")
    Call<LevelResponse> level(
        @Header("Authorization") String token,
        @Body LevelRequest body);

    /**
     * Returns the raw ResponseBody instead of a converted type, so the caller must parse it and
     * close it to release the connection.
     */
    @GET("membership/{MEMBER_ID}/orders")
    Call<ResponseBody> historial(
        @Header("Authorization") String token,
        @Path("MEMBER_ID") int MEMBER_ID);

    /**
     * Birth date, first and last name are path segments, not a body; Retrofit percent-encodes each
     * value, so a space becomes %20 and a slash becomes %2F instead of starting a new segment, and
     * a null value fails the request.
     */
    @PUT("member/{MEMBER_ID}/BirthDate/{BIRTHDATE}/{FIRST_NAME}/{LAST_NAME}/update")
    Call<GenericResponse> memberUpdate(
        @Header("Authorization") String token,
        @Path("MEMBER_ID") int MEMBER_ID,
        @Path("BIRTHDATE") String BIRTHDATE,
        @Path("FIRST_NAME") String FIRST_NAME,
        @Path("LAST_NAME") String LAST_NAME);

    /**
     * All four filters are query strings, so any null one is dropped from the URL rather than sent
     * empty; the Java parameter MemberNumber maps to the lowercase key membershipnumber.
     */
    @GET("VersionMembershipReward")
    Call<VersionMembershipRewardResponse> versionMembershipReward(
            @Header("Authorization") String token,
            @Query("brandId") String brandId,
            @Query("programId") String programId,
            @Query("resource") String resource,
            @Query("membershipnumber") String MemberNumber);

    @GET("membership/{MEMBER_ID}/rewards")
    Call<RewardResponse> cupones(
            @Header("Authorization") String token,
            @Path("MEMBER_ID") int MEMBER_ID);

    @GET("membership/{MEMBERSHIP_NUMBER}/level")
    Call<MembershipLevelResponse> membershipLevel(
            @Header("Authorization") String token,
            @Path("MEMBERSHIP_NUMBER") String MEMBERSHIP_NUMBER);

    /**
     * getRewards and rewards below share the AppRewards prefix; this one takes program and brand
     * ids plus /version, the other only a brand id.
     */
    @GET("AppRewards/{PROGRAM_ID}/brandId/{BRAND_ID}/version")
    Call<RewardsListResponse> getRewards(
            @Header("Authorization") String token,
            @Path("PROGRAM_ID") int PROGRAM_ID,
            @Path("BRAND_ID") int BRAND_ID);

    @GET("AppRewards/{BRAND_ID}")
    Call<RewardLevelResponse> rewards(
            @Header("Authorization") String token,
            @Path("BRAND_ID") int BRAND_ID);

    /**
     * levelReward reads with GET, and levelAssign below posts to the v2 version of the same path;
     * both carry all their input in the path, and levelAssign declares no body.
     */
    @GET("AppRewards/{CARD_NUMBER}/{PROGRAM_CODE}/{BRAND_CODE}/level")
    Call<LRAssignResponse> levelReward(
            @Header("Authorization") String token,
            @Path("CARD_NUMBER") String CARD_NUMBER,
            @Path("PROGRAM_CODE") String PROGRAM_CODE,
            @Path("BRAND_CODE") String BRAND_CODE);

    @POST("AppRewards/{CARD_NUMBER}/{PROGRAM_CODE}/{BRAND_CODE}/level/version/v2")
    Call<LRAssignResponse> levelAssign(
            @Header("Authorization") String token,
            @Path("CARD_NUMBER") String CARD_NUMBER,
            @Path("PROGRAM_CODE") String PROGRAM_CODE,
            @Path("BRAND_CODE") String BRAND_CODE);

    /**
     * The user id picks the account in the path and the body carries the password change; editUser
     * below uses the same id on the bare user path.
     */
    @PUT("user/{USER_ID}/password")
    Call<EditPasswordResponse> editPassword(
            @Header("Authorization") String token,
            @Path("USER_ID") int USER_ID,
            @Body EditPasswordRequest body);

    @PUT("user/{USER_ID}")
    Call<EditUserResponse> editUser(
            @Header("Authorization") String token,
            @Path("USER_ID") int USER_ID,
            @Body EditUserRequest body);

    @POST("ResetPassword")
    Call<ResetPasswordResponse> resetPassword(
            @Header("Authorization") String token,
            @Body ResetPasswordRequest body);

    /** STORES **/

    @GET("store/membership/{MEMBER_ID}/favoriteStores")
    Call<FavoriteStoreResponse> getFavoriteStores(
        @Header("Authorization") String token,
        @Path("MEMBER_ID") int MEMBER_ID);

    /**
     * Adds a favourite by body, while deleteFavoriteStores below removes one by naming member and
     * store in the path.
     */
    @POST("store/favoriteStores")
    Call<AddFavoriteStoreResponse> favoriteStores(
            @Header("Authorization") String token,
            @Body AddFavoriteStoreRequest body);

    @DELETE("store/membership/{MEMBER_ID}/favoriteStores/{STORE_ID}")
    Call<GenericResponse> deleteFavoriteStores(
        @Header("Authorization") String token,
        @Path("MEMBER_ID") int MEMBER_ID,
        @Path("STORE_ID") int STORE_ID);

    /**
     * All three ids are Strings here, although other calls take program and brand ids as ints.
     */
    @GET("UserNotification/cardNumber/{CARD_NUMBER}/programID/{PROGRAM_ID}/brandID/{BRAND_ID}")
    Call<NotificationResponse> notifications(
        @Header("Authorization") String token,
        @Path("CARD_NUMBER") String CARD_NUMBER,
        @Path("PROGRAM_ID") String PROGRAM_ID,
        @Path("BRAND_ID") String BRAND_ID);

    /**
     * The whole IDS string becomes a single path segment, so reserved characters in it are
     * percent-encoded rather than splitting the path.
     */
    @PUT("UserNotification/{IDS}")
    Call<GenericResponse> notificationsIds(
        @Header("Authorization") String token,
        @Path("IDS") String IDS);

    /**
     * Looks up membership by int member id, while membershipLevel uses the membership number as a
     * String.
     */
    @GET("member/{MEMBER_ID}/membership")
    Call<MembershipResponse> membership(
        @Header("Authorization") String token,
        @Path("MEMBER_ID") int MEMBER_ID);
}
