package com.elranix.app.Module.Inicio.Model;

import io.realm.RealmObject;

/**
 * The remembered access, kept in the local Realm store. Plain fields and the implicit no-argument
 * constructor let the store copy it field by field.
 */
public class Acceso extends RealmObject {

    private String username;

    /**
     * InicioInicioFragment takes a null password as an access from a social login and then signs in
     * through loginSocial.
     */
    private String password;

    private String provider;

    private String providerKey;

    private boolean autoLogin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProviderKey() {
        return providerKey;
    }

    public void setProviderKey(String providerKey) {
        this.providerKey = providerKey;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
