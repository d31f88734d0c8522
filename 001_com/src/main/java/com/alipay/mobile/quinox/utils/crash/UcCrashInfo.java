package com.alipay.mobile.quinox.utils.crash;

/**
 * A native crash log (CrashSDK text) as the startup safeguard reads it: whether the hot-patch
 * engine or a patched class shows in it.
 */
public class UcCrashInfo {

    private boolean mAndFixCrash;

    public static UcCrashInfo parse(String log) {
        if (log == null) {
            return null;
        }
        UcCrashInfo info = new UcCrashInfo();
        info.mAndFixCrash = log.contains("libandfix") || log.contains("_CF.") || log.contains("com.alipay.euler.andfix");
        return info;
    }

    public boolean isAndFixCrash() {
        return mAndFixCrash;
    }
}
