package com.alipay.mobile.framework;

import com.alipay.mobile.framework.app.MicroApplication;

/**
 * Names the micro application a crash happened in, for the crash log: the one on top when it
 * happened. There is none before the framework is up.
 */
public class AlipayCrashHandler {

    private static AlipayCrashHandler sInstance;

    public static synchronized AlipayCrashHandler getInstance() {
        if (sInstance == null && LauncherApplicationAgent.getInstance() != null) {
            sInstance = new AlipayCrashHandler();
        }
        return sInstance;
    }

    /** The id of the running app on top, or null when none runs. */
    public String getAppId() {
        MicroApplication top = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp();
        return top == null ? null : top.getAppId();
    }
}
