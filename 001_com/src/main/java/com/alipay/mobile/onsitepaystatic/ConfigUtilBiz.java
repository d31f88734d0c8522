package com.alipay.mobile.onsitepaystatic;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * The on-site pay settings kept in the "prefs_osp_config" preferences the pay-code screen reads.
 */
public class ConfigUtilBiz {

    /** Whether the user has on-site (offline) pay turned on; off until it is set. */
    public static boolean getOnsitepaySwitch() {
        return LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences("prefs_osp_config", Context.MODE_PRIVATE).getBoolean("onsitepay_switch", false);
    }
}
