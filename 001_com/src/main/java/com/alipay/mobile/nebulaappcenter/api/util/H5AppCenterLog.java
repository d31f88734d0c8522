package com.alipay.mobile.nebulaappcenter.api.util;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.util.H5Log;

/**
 * The app center's event log.
 */
public class H5AppCenterLog {

    private H5AppCenterLog() {
    }

    /** Logs an event (seed) of the app with a "^key=value" message. */
    public static void appCenterLog(String seed, AppInfo appInfo, String msg) {
        H5Log.d("H5AppCenterLog", seed + " appId=" + (appInfo == null ? null : appInfo.app_id) + " " + msg);
    }
}
