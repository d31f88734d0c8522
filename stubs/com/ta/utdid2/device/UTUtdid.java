/*
 * Stands in for the device-id SDK's id store: a 24-character id made once from 18 random bytes
 * (URL-safe Base64) and kept in the app's preferences.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class UTUtdid {

    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";
    private final SharedPreferences prefs;

    private UTUtdid(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UTUtdid instance(Context context) {
        return new UTUtdid(context);
    }

    public String getValue() {
        String utdid = prefs.getString(KEY, null);
        if (utdid == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            utdid = android.util.Base64.encodeToString(bytes,
                    android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
            prefs.edit().putString(KEY, utdid).commit();
        }
        return utdid;
    }

    public String getValueForUpdate() {
        return getValue();
    }
}
