package com.alipay.android.phone.wallet;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

/**
 * The values the stand-alone pay code shares between processes, kept in the security store:
 * a serial, b seed, c time offset, d time step (OTP inputs); e logon id, f onsite-pay switch,
 * g member grade, h shortcut rollback, j show-tips switch, k screen keep time, l local tips shown.
 */
public class SecurityCache {
    public static final String[] CACHE_KEYS = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l" };

    public final SecurityGuardManager securityComp;

    public SecurityCache(Context context) {
        securityComp = SecurityGuardManager.getInstance(context);
    }

    public String getValue(String key) {
        IDynamicDataStoreComponent dataStore = securityComp == null ? null : securityComp.getDynamicDataStoreComp();
        if (dataStore == null) {
            return null;
        }
        try {
            return dataStore.getStringDDp(key);
        } catch (Exception e) {
            StandAloneLogger.logErrorMessage("StandAlone_sg", "read " + key + " failed: " + e.getMessage());
            return null;
        }
    }

    public void put(String key, String value) {
        IDynamicDataStoreComponent dataStore = securityComp == null ? null : securityComp.getDynamicDataStoreComp();
        if (dataStore == null) {
            return;
        }
        try {
            dataStore.putStringDDp(key, value);
        } catch (Exception e) {
            StandAloneLogger.logErrorMessage("StandAlone_sg", "write " + key + " failed: " + e.getMessage());
        }
    }

    public void putValue(String key, String value) {
        put(key, value);
    }
}
