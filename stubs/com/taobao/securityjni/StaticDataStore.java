/*
 * Stands in for the security-guard SDK's static data store (keys and salts kept in a native image
 * in the original). The stand-in's store is empty: every lookup answers null.
 */
package com.taobao.securityjni;

import android.content.Context;

public class StaticDataStore {

    public StaticDataStore(Context context) {
    }

    public String getExtraData(String key) {
        return null;
    }
}
