// Stands in for the login SDK's store of the trusted-device token of each user (kept after a login, so the
// next login on this device may skip the password); here a SharedPreferences file.
package com.ali.user.mobile.util;

import android.content.Context;

public class TrustTokenUtil {
    private static final String PREFS = "aliuser_trust_token";

    public static void saveToken(Context context, String userId, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(userId, token).apply();
    }

    public static void clearToken(Context context, String userId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(userId).apply();
    }
}
