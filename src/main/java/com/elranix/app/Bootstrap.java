/*
 * Runs the splash start-up sequence and saves each reply into the static Memory holder. First it
 * fetches a client-credentials token, then the splash background, then terms, policy and the
 * second banner set. Each step starts from the previous callback, because every later request
 * reads the bearer token that getToken stores. The last three requests run side by side, and each
 * success calls loaded(), which starts InicioActivity once all required replies are present. If
 * the token, background, terms, policy or banner2 request fails in transport, the retry alert is
 * shown, and accepting it restarts from getToken.
 */
package com.elranix.app;

import android.location.Location;
import android.os.Bundle;

import com.elranix.app.Config.Config;
import com.elranix.app.Config.Main.MainActivity;
import com.elranix.app.Config.Memory;
import com.elranix.app.Module.Inicio.InicioActivity;
import com.elranix.app.Module.Inicio.Model.ColorPalette;
import com.elranix.app.Module.Inicio.Services.Response.AltBannerResponse;
import com.elranix.app.Module.Inicio.Services.Response.AuthTokenResponse;
import com.elranix.app.Module.Inicio.Services.Response.BackgroundResponse;
import com.elranix.app.Module.Inicio.Services.Response.Banner2Response;
import com.elranix.app.Module.Inicio.Services.Response.BannerResponse;
import com.elranix.app.Module.Inicio.Services.Response.PolicyResponse;
import com.elranix.app.Module.Inicio.Services.Response.TermResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.mno.init.Core.Object.MLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Bootstrap extends MainActivity {

    /**
     * Compared with the statusCode field inside each reply body, not the HTTP status; a body
     * reporting any other code is ignored and its Memory slot keeps its earlier value.
     */
    public static final int STATUS_CODE_SUCCESS = 200;
    /**
     * Becomes true when navigation to InicioActivity starts, so later loaded() calls from
     * callbacks still arriving do nothing and the activity is not started twice.
     */
    private boolean loaded;

    public Bootstrap() {
        loaded = false;
        setActivityLayout(R.layout.bootstrap_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToken();

        // Runs apart from the request chain: the device id is updated only on success, otherwise
        // Memory keeps its earlier value, an empty string by default.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    Memory.setDeviceId(task.getResult().getToken());
                }
            }
        });

        // Uses the splash URL saved by an earlier run, or an empty string on a first launch, so a
        // background is available before getBackground replies.
        Memory.setSimpleBackground(getPreference("configBackground", ""));

        // Stores a location with latitude, longitude and altitude 0 so that Memory.getLocation is
        // non-null from here on.
        Location location = new Location("gps");
        location.setLongitude(0);
        location.setLatitude(0);
        location.setAltitude(0);
        Memory.setLocation(location);

        printHashKey(getSelf());
    }

    /**
     * Called after each stored reply. Because terms, policy and banner2 arrive in any order, it
     * proceeds only on the call that finds all of them present. Example: policy arrives while
     * terms is null, so nothing happens; terms arrives while banner2 is null, so nothing happens;
     * banner2 arrives and InicioActivity starts. Memory.getColorPalette creates a palette when
     * none is stored, so the gate rests on the other three.
     */
    public void loaded() {
        if( !this.loaded ) {
            if( Memory.getColorPalette() != null ) {
                if( Memory.getTerms() != null && Memory.getPolicy() != null) {
                    if( Memory.getBanner2() != null ) { // Se envia al main
                        this.loaded = true;
                        InicioActivity inicioActivity = new InicioActivity();
                        inicioActivity.startAndDestroy(this);
                    }
                }
            }
        }
    }

    @Override
    public void getToken() {
        // With a null body, which Retrofit returns for a non-2xx reply, nothing further is
        // requested from here.
        getElranixAuthWS()
                .token(Config.getBasicAuth(), Config.SCOPE, "client_credentials")
                .enqueue(new Callback<AuthTokenResponse>() {
                    @Override
                    public void onResponse(Call<AuthTokenResponse> call, Response<AuthTokenResponse> response) {
                        if( response != null ) {
                            if (response.body() != null) {
                                Memory.setToken(response.body());
                                // A fresh palette replaces any stored one each time a token
                                // arrives, including after a retry.
                                Memory.setColorPalette(new ColorPalette());
                                // The background request goes out only after the token is stored,
                                // because it reads the bearer token from Memory.
                                getBackground();
                            }
                        }
                        call.cancel();
                    }

                    @Override
                    public void onFailure(Call<AuthTokenResponse> call, Throwable t) {
                        // Logged, and the user may start the chain again from the alert.
                        MLog.e("token_error", t.getLocalizedMessage());
                        showRetry();

                        call.cancel();
                    }
                });
    }

    public void getBackground() {
        // Uses the first entry whose media type name is exactly "splash" and skips entries without
        // a media type. If nothing matches, Memory's background fields keep their earlier values.
        getDefaultServiceInstance()
                .background(Memory.getToken().getBearerToken(), Config.APP_ID)
                .enqueue(new Callback<BackgroundResponse>() {
                    @Override
                    public void onResponse(Call<BackgroundResponse> call, Response<BackgroundResponse> response) {
                        if( isValidResponse(response) ) {
                            BackgroundResponse backgroundResponse = response.body();

                            if (backgroundResponse.getStatusCode() == STATUS_CODE_SUCCESS) {
                                if (backgroundResponse.getData() != null && backgroundResponse.getData().size() > 0) {
                                    // Only the first "splash" entry is used
                                    for (BackgroundResponse.Data data : backgroundResponse.getData()) {
                                        if (data.getMediaType() != null) {
                                            if (data.getMediaType().getName().contentEquals("splash")) {
                                                String url = data.getUrl();

                                                if (!url.contains("http")) {
                                                    url = "http://" + url;
                                                }

                                                // Saved so that onCreate on the next launch can show
                                                // this background at once.
                                                savePreference("configBackground", url);

                                                Memory.setSimpleBackground(url);
                                                Memory.setBackground(backgroundResponse);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Not reached when this request fails: the alert then starts the chain again.
                        getTerms();
                        // Terms, policy and banner2 are requested even when no splash entry was
                        // found or the reply was invalid; each reports back through loaded().
                        getPolicy();
                        getBanners2();

                        call.cancel();
                    }

                    @Override
                    public void onFailure(Call<BackgroundResponse> call, Throwable t) {
                        MLog.e("backgroundError", t.getMessage());
                        showRetry();

                        call.cancel();
                    }
                });
    }

    /**
     * Stores the terms and calls loaded() only when the body reports success; on any other reply
     * loaded() keeps waiting unless terms were stored earlier.
     */
    public void getTerms() {
        getDefaultServiceInstance()
                .terms(Memory.getToken().getBearerToken(), Config.APP_ID)
                .enqueue(new Callback<TermResponse>() {
                    @Override
                    public void onResponse(Call<TermResponse> call, Response<TermResponse> response) {
                        if( isValidResponse(response) ) {
                            TermResponse termResponse = response.body();

                            if( termResponse.getStatusCode() == STATUS_CODE_SUCCESS ) {
                                Memory.setTerms(termResponse);
                                loaded();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TermResponse> call, Throwable t) {
                        showRetry();
                        call.cancel();
                    }
                });
    }

    /**
     * Follows the same pattern as getTerms for the policy reply, which loaded() also requires.
     */
    public void getPolicy() {
        getDefaultServiceInstance()
                .policy(Memory.getToken().getBearerToken(), Config.APP_ID)
                .enqueue(new Callback<PolicyResponse>() {
                    @Override
                    public void onResponse(Call<PolicyResponse> call, Response<PolicyResponse> response) {
                        if( isValidResponse(response) ) {
                            PolicyResponse policyResponse = response.body();

                            if( policyResponse.getStatusCode() == STATUS_CODE_SUCCESS ) {
                                Memory.setPolicy(policyResponse);
                                loaded();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PolicyResponse> call, Throwable t) {
                        showRetry();
                        call.cancel();
                    }
                });
    }

    /**
     * Follows the same pattern for the first banner set, but its reply is not among the conditions
     * loaded() checks. A transport failure here only cancels the call, without the retry alert.
     */
    public void getBanners() {
        getDefaultServiceInstance()
                .banners(Memory.getToken().getBearerToken(), Config.APP_ID)
                .enqueue(new Callback<BannerResponse>() {
                    @Override
                    public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                        if( isValidResponse(response) ) {
                            BannerResponse bannerResponse = response.body();

                            if( bannerResponse.getStatusCode() == STATUS_CODE_SUCCESS ) {
                                Memory.setBanner(bannerResponse);
                                loaded();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BannerResponse> call, Throwable t) {
                        call.cancel();
                    }
                });
    }

    /**
     * Fetches the banner2 reply, the third one loaded() requires; a transport failure raises the
     * retry alert, as for terms and policy.
     */
    public void getBanners2() {
        getDefaultServiceInstance()
                .banners2(Memory.getToken().getBearerToken(), Config.APP_ID)
                .enqueue(new Callback<Banner2Response>() {
                    @Override
                    public void onResponse(Call<Banner2Response> call, Response<Banner2Response> response) {
                        if( isValidResponse(response) ) {
                            Banner2Response banner2Response = response.body();

                            if( banner2Response.getStatusCode() == STATUS_CODE_SUCCESS ) {
                                Memory.setBanner2(banner2Response);
                                loaded();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Banner2Response> call, Throwable t) {
                        showRetry();
                        call.cancel();
                    }
                });
    }

    /**
     * Tells the user that a start-up request could not reach the server; accepting fetches the
     * token again and with it the whole chain, so the splash does not wait forever. One alert
     * stands for all failed requests.
     */
    public void showRetry() {
        // The accept handler calls getToken, so a retry fetches the token and background again
        // before terms, policy and banner2 are sent again. The dialog is registered under the key
        // "retry" and then shown by that key.
        getDialog().addWidget("retry", getString(R.string.str_notice), getString(R.string.str_notice_message_connection),
                getString(R.string.str_accept), (dialog, which) -> getToken(), null, null, null, null, false, null);
        getDialog().showWidget("retry");
    }

    /**
     * Sends the app id as a string, unlike the other requests. The reply is stored and loaded() is
     * called, though the gate does not check it; failures only cancel the call.
     */
    public void getAltBanners() {
        getDefaultServiceInstance()
                .altBanners(Memory.getToken().getBearerToken(), Integer.toString(Config.APP_ID))
                .enqueue(new Callback<AltBannerResponse>() {
                    @Override
                    public void onResponse(Call<AltBannerResponse> call, Response<AltBannerResponse> response) {
                        if( isValidResponse(response) ) {
                            AltBannerResponse altBannerResponse = response.body();

                            if( altBannerResponse.getStatusCode() == STATUS_CODE_SUCCESS ) {
                                Memory.setAltBanner(altBannerResponse);
                                loaded();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AltBannerResponse> call, Throwable t) {
                        call.cancel();
                    }
                });
    }

}
