// Stands in for the device-security SDK's token API. The real SDK computes a device fingerprint and registers it
// with its server to get the "apdid"; here the apdid is a random id made once per install and kept in the app's
// private preferences.
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import java.util.UUID;

public class APSecuritySdk {

    private static final String PREFS_NAME = "apsecuritysdk";
    private static final String KEY_APDID = "apdid";

    private static APSecuritySdk instance;

    private final Context context;

    /** The device tokens. */
    public static class TokenResult {
        public String apdid;
    }

    private APSecuritySdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized APSecuritySdk getInstance(Context context) {
        if (instance == null) {
            instance = new APSecuritySdk(context);
        }
        return instance;
    }

    public synchronized TokenResult getTokenResult() {
        String apdid = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_APDID, null);
        if (apdid == null) {
            apdid = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_APDID, apdid).commit();
        }
        TokenResult result = new TokenResult();
        result.apdid = apdid;
        return result;
    }
}
