package com.alipay.mobile.security.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Records, per user, whether the user logged out ("true") or is signed in ("false"), so that the linked
 * shopping-app sign-in knows not to sign the user in again after a logout.
 */
public class TaobaoAuthUtil {

    static final String PREFS_NAME = "taobao_auth_util";
    static final String KEY_LOGOUT_PREFIX = "logout_status_";

    private TaobaoAuthUtil() {
    }

    /** context may be null: the application context is used then. */
    public static void setLogoutStatus(Context context, String userId, String status) {
        if (userId == null) {
            return;
        }
        Context ctx = context != null ? context : LauncherApplicationAgent.getInstance().getApplicationContext();
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LOGOUT_PREFIX + userId, status).apply();
    }
}
