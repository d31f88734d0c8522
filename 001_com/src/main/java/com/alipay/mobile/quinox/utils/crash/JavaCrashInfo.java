package com.alipay.mobile.quinox.utils.crash;

/**
 * A Java crash as the startup safeguard reads it: whether a hot-patched method (AndFix) was on
 * the stack.
 */
public class JavaCrashInfo {

    private boolean mAndFixCrash;

    public static JavaCrashInfo parse(Throwable crash) {
        if (crash == null) {
            return null;
        }
        JavaCrashInfo info = new JavaCrashInfo();
        for (Throwable t = crash; t != null; t = t.getCause()) {
            for (StackTraceElement e : t.getStackTrace()) {
                String c = e.getClassName();
                if (c.endsWith("_CF") || c.startsWith("com.alipay.euler.andfix")) {
                    info.mAndFixCrash = true;
                    return info;
                }
            }
        }
        return info;
    }

    public boolean isAndFixCrash() {
        return mAndFixCrash;
    }
}
