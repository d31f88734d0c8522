package com.alipay.mobile.framework.service.ext.security.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.google.gson.Gson;

/**
 * The login state kept on the device (SharedPreferences "login_state"): the last user, his login
 * token and whether he is logged in now.
 */
public class LoginState {

    private static final String PREFS = "login_state";
    private static final Gson GSON = new Gson();
    private static LoginState sInstance;
    private final Context context;
    private final SharedPreferences prefs;

    private LoginState(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The state of this application (a new one when the application was created again). */
    public static synchronized LoginState get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.context != app) {
            sInstance = new LoginState(app);
        }
        return sInstance;
    }

    public synchronized UserInfo getLastUser() {
        String json = prefs.getString("user", null);
        return json == null ? null : GSON.fromJson(json, UserInfo.class);
    }

    public synchronized boolean isLogin() {
        return prefs.getBoolean("isLogin", false) && prefs.contains("user");
    }

    public synchronized String getToken() {
        return prefs.getString("token", null);
    }

    public synchronized void loggedIn(UserInfo user, String token) {
        prefs.edit().putString("user", GSON.toJson(user)).putString("token", token).putBoolean("isLogin", true).commit();
    }

    public synchronized void setLogin(boolean login) {
        prefs.edit().putBoolean("isLogin", login).commit();
    }

    /** Logged out: the user stays known as the last one, his token is dropped. */
    public synchronized void loggedOut() {
        prefs.edit().putBoolean("isLogin", false).remove("token").commit();
    }
}
