package com.alipay.android.app.base.util;

import android.content.Context;

/**
 * Switches the server syncs to the cash desk, kept in the "msp_sync_switch" preferences.
 */
public class MspSyncSwitchUtil {

    /** Fingerprint pay turned off from the server side. */
    public static boolean isFingerprintDegrade() {
        Context context = MspContextUtil.a();
        return context != null && context.getSharedPreferences("msp_sync_switch", Context.MODE_PRIVATE)
                .getBoolean("fingerprint_degrade", false);
    }
}
