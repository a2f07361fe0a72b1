/*
 * Keeps process-wide static state shared between screens: the auth token, fetched replies, device
 * id, location and other session values. Bootstrap fills it from its network callbacks, and
 * readers get the values through static getters. Each value lasts until the process ends or a
 * setter replaces it. The class cannot be instantiated, and getRuletas returns null until init()
 * or setRuletas has run.
 */
package com.elranix.app.Config;

import android.location.Location;

import com.elranix.app.Module.Inicio.Model.ColorPalette;
import com.elranix.app.Module.Inicio.Model.RuletaObjeto;
import com.elranix.app.Module.Inicio.Services.Response.AltBannerResponse;
import com.elranix.app.Module.Inicio.Services.Response.AuthTokenResponse;
import com.elranix.app.Module.Inicio.Services.Response.BackgroundResponse;
import com.elranix.app.Module.Inicio.Services.Response.Banner2Response;
import com.elranix.app.Module.Inicio.Services.Response.BannerResponse;
import com.elranix.app.Module.Inicio.Services.Response.ColorResponse;
import com.elranix.app.Module.Inicio.Services.Response.LoginResponse;
import com.elranix.app.Module.Inicio.Services.Response.MenuButtonsResponse;
import com.elranix.app.Module.Inicio.Services.Response.PolicyResponse;
import com.elranix.app.Module.Inicio.Services.Response.ProgramsResponse;
import com.elranix.app.Module.Inicio.Services.Response.TermResponse;
import com.elranix.app.Module.Inicio.Services.Response.VersionResponse;
import com.elranix.app.Module.Principal.Services.Response.StoreResponse;
import com.elranix.app.Module.Principal.Services.Response.VersionMembershipRewardResponse;
import com.elranix.app.Module.Principal.Services.Response.VirtualCardResponse;

import java.util.HashMap;

public class Memory {

    private Memory() {

    }

    /**
     * Zero after init(); otherwise it changes only through setStartToken.
     */
    private static long startToken;
    private static boolean socialLogin;
    private static AuthTokenResponse token;
    /**
     * Starts as an empty string rather than null and stays so until setDeviceId is called.
     */
    private static String deviceId = "";
    private static BackgroundResponse background;
    private static VersionResponse version;
    private static ColorResponse color;
    private static TermResponse terms;
    private static PolicyResponse policy;
    private static ProgramsResponse programs;
    private static MenuButtonsResponse menuButtonsResponse;
    private static ColorPalette colorPalette;
    private static Location location;
    private static LoginResponse login;
    private static VirtualCardResponse virtualCard;
    private static StoreResponse stores;
    /**
     * Holds this default until setBrandId replaces it; the field is separate from Config.BRAND_ID.
     */
    private static int brandId = 27;
    private static int bannerPosition;
    private static VersionMembershipRewardResponse versionMembershipReward;
    /**
     * Null until init() or setRuletas assigns a map.
     */
    private static HashMap<String, RuletaObjeto> ruletas;
    /**
     * Starts as an empty string rather than null, so getSimpleBackground needs no null check
     * unless a null is set.
     */
    private static String simpleBackground = "";
    private static BannerResponse banner;
    private static Banner2Response banner2;
    private static AltBannerResponse altBanner;

    /**
     * Resets only startToken and the roulette map, and every other field keeps its value. A
     * repeated call replaces the map, and its earlier entries are lost.
     */
    public static void init() {
        startToken = 0;

        ruletas = new HashMap<>();
    }

    public static long getStartToken() {
        return startToken;
    }

    public static void setStartToken(long startToken) {
        Memory.startToken = startToken;
    }

    public static boolean isSocialLogin() {
        return socialLogin;
    }

    public static void setSocialLogin(boolean socialLogin) {
        Memory.socialLogin = socialLogin;
    }

    /**
     * Never returns null: when no token is stored, a blank AuthTokenResponse is created and kept.
     * Callers such as Bootstrap can then call getBearerToken without a null check.
     */
    public static AuthTokenResponse getToken() {
        if( token == null ) {
            token = new AuthTokenResponse();
        }
        return token;
    }

    /**
     * Passing null clears the token, and the next getToken call creates a blank one.
     */
    public static void setToken(AuthTokenResponse token) {
        Memory.token = token;
    }

    public static String getSimpleBackground() {
        return simpleBackground;
    }

    public static void setSimpleBackground(String simpleBackground) {
        Memory.simpleBackground = simpleBackground;
    }

    public static BannerResponse getBanner() {
        return banner;
    }

    public static void setBanner(BannerResponse banner) {
        Memory.banner = banner;
    }

    /**
     * Null until the banner2 request succeeds; Bootstrap.loaded() needs it to be non-null before
     * leaving the splash.
     */
    public static Banner2Response getBanner2() {
        return banner2;
    }

    public static void setBanner2(Banner2Response banner2) {
        Memory.banner2 = banner2;
    }

    public static AltBannerResponse getAltBanner() {
        return altBanner;
    }

    public static void setAltBanner(AltBannerResponse altBanner) {
        Memory.altBanner = altBanner;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        Memory.deviceId = deviceId;
    }

    public static BackgroundResponse getBackground() {
        return background;
    }

    public static void setBackground(BackgroundResponse background) {
        Memory.background = background;
    }

    public static VersionResponse getVersion() {
        return version;
    }

    public static void setVersion(VersionResponse version) {
        Memory.version = version;
    }

    public static ColorResponse getColor() {
        return color;
    }

    public static void setColor(ColorResponse color) {
        Memory.color = color;
    }

    /**
     * Null until set; Bootstrap.loaded() waits until both this and getPolicy are non-null.
     */
    public static TermResponse getTerms() {
        return terms;
    }

    public static void setTerms(TermResponse terms) {
        Memory.terms = terms;
    }

    public static PolicyResponse getPolicy() {
        return policy;
    }

    public static void setPolicy(PolicyResponse policy) {
        Memory.policy = policy;
    }

    public static ProgramsResponse getPrograms() {
        return programs;
    }

    public static void setPrograms(ProgramsResponse programs) {
        Memory.programs = programs;
    }

    public static MenuButtonsResponse getMenuButtonsResponse() {
        return menuButtonsResponse;
    }

    public static void setMenuButtonsResponse(MenuButtonsResponse menuButtonsResponse) {
        Memory.menuButtonsResponse = menuButtonsResponse;
    }

    /**
     * Creates a default palette when none is stored, so this getter never returns null, unlike the
     * plain getters here.
     */
    public static ColorPalette getColorPalette() {
        if( colorPalette == null ) {
            colorPalette = new ColorPalette();
        }

        return colorPalette;
    }

    /**
     * Null may be set, and the next get then creates a fresh default palette.
     */
    public static void setColorPalette(ColorPalette colorPalette) {
        Memory.colorPalette = colorPalette;
    }

    /**
     * Null until setLocation is called; Bootstrap.onCreate stores one at start-up.
     */
    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        Memory.location = location;
    }

    public static LoginResponse getLogin() {
        return login;
    }

    public static void setLogin(LoginResponse login) {
        Memory.login = login;
    }

    public static VirtualCardResponse getVirtualCard() {
        return virtualCard;
    }

    public static void setVirtualCard(VirtualCardResponse virtualCard) {
        Memory.virtualCard = virtualCard;
    }

    public static StoreResponse getStores() {
        return stores;
    }

    public static void setStores(StoreResponse stores) {
        Memory.stores = stores;
    }

    public static int getBrandId() {
        return brandId;
    }

    public static void setBrandId(int brandId) {
        Memory.brandId = brandId;
    }

    public static int getBannerPosition() {
        return bannerPosition;
    }

    public static void setBannerPosition(int bannerPosition) {
        Memory.bannerPosition = bannerPosition;
    }

    public static VersionMembershipRewardResponse getVersionMembershipReward() {
        return versionMembershipReward;
    }

    public static void setVersionMembershipReward(VersionMembershipRewardResponse versionMembershipReward) {
        Memory.versionMembershipReward = versionMembershipReward;
    }

    /**
     * Returns the stored map itself, so entries added by one caller are seen by every later
     * caller.
     */
    public static HashMap<String, RuletaObjeto> getRuletas() {
        return ruletas;
    }

    public static void setRuletas(HashMap<String, RuletaObjeto> ruletas) {
        Memory.ruletas = ruletas;
    }

}
