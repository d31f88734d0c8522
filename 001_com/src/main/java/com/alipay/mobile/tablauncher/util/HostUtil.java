package com.alipay.mobile.tablauncher.util;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Host-side helpers of the home tabs: the login app, and two switches kept in the host's settings (the hot-patch
 * self test, and drawing the tabs without hardware acceleration), both off unless set.
 */
public class HostUtil {

    /** The login app. */
    static final String LOGIN_APP_ID = "20000008";

    static final String PREFS_NAME = "host_util";

    private HostUtil() {
    }

    /** Starts the login app with the given params (may be null). */
    public static void toLoginApp(Bundle params) {
        LoggerFactory.getTraceLogger().info("HostUtil", "toLoginApp");
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, LOGIN_APP_ID, params);
    }

    public static boolean shouldDoAndFixTest() {
        return getSwitch("andfix_test");
    }

    public static boolean shouldStopHWA() {
        return getSwitch("stop_hwa");
    }

    private static boolean getSwitch(String key) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        return context != null && context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
