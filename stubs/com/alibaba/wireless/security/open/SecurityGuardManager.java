// Stand-in for the security-guard SDK's manager: its dynamic data store keeps the strings in the
// app's private preferences (the SDK's own encryption is not rebuilt).
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private final IDynamicDataStoreComponent dataStore;

    private SecurityGuardManager(Context context) {
        final SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("security_guard_ddp", Context.MODE_PRIVATE);
        dataStore = new IDynamicDataStoreComponent() {
            public String getStringDDp(String key) {
                return prefs.getString(key, null);
            }

            public boolean putStringDDp(String key, String value) {
                return prefs.edit().putString(key, value).commit();
            }

            public void removeStringDDp(String key) {
                prefs.edit().remove(key).commit();
            }
        };
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SecurityGuardManager(context);
        }
        return instance;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dataStore;
    }
}
