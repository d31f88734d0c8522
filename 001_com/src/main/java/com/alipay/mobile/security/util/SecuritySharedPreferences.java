package com.alipay.mobile.security.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * Preferences kept per signed-in user: the key is stored under the current user id.
 * (The last argument asks for encrypted storage; values are kept as given.)
 */
public class SecuritySharedPreferences {

    public static String getStringWithUserId(String group, String key, boolean encrypt) {
        return getPreferences(group).getString(userKey(key), null);
    }

    public static void putStringWithUserId(String group, String key, String value, boolean encrypt) {
        getPreferences(group).edit().putString(userKey(key), value).apply();
    }

    private static SharedPreferences getPreferences(String group) {
        return LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    private static String userKey(String key) {
        String userId = "";
        AuthService authService = (AuthService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(AuthService.class.getName());
        if (authService != null) {
            UserInfo userInfo = authService.getUserInfo();
            if (userInfo != null && userInfo.getUserId() != null) {
                userId = userInfo.getUserId();
            }
        }
        return userId + "_" + key;
    }
}
