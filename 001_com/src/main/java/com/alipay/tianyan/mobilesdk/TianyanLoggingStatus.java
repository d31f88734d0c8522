package com.alipay.tianyan.mobilesdk;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator.CommonSimpleDelegate;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator.ConfigServiceDelegate;

/**
 * The states and delegates set through TianyanLoggingDelegator, read by the logging and monitor code.
 */
public class TianyanLoggingStatus {
    static volatile boolean monitorBackground;
    static volatile boolean frameworkBackground;
    static volatile boolean strictBackground;
    static volatile boolean relaxedBackground;
    static ConfigServiceDelegate configServiceDelegate;
    static CommonSimpleDelegate commonSimpleDelegate;

    public static boolean isMonitorBackground() {
        return monitorBackground;
    }

    public static boolean isFrameworkBackground() {
        return frameworkBackground;
    }

    public static boolean isStrictBackground() {
        return strictBackground;
    }

    public static boolean isRelaxedBackground() {
        return relaxedBackground;
    }

    /**
     * Without a config delegate (other processes, or before setup) the default is returned.
     */
    public static String getConfigValueByKey(String key, String defVal) {
        ConfigServiceDelegate delegate = configServiceDelegate;
        if (delegate == null) {
            return defVal;
        }
        try {
            return delegate.getConfigValueByKey(key, defVal);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TianyanLoggingStatus", "getConfigValueByKey: " + key, e);
            return defVal;
        }
    }

    public static void acceptTimeTicksMadly() {
        CommonSimpleDelegate delegate = commonSimpleDelegate;
        if (delegate == null) {
            return;
        }
        try {
            delegate.acceptTimeTicksMadly();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TianyanLoggingStatus", "acceptTimeTicksMadly", e);
        }
    }

    public static String getBundleByClass(String className) {
        CommonSimpleDelegate delegate = commonSimpleDelegate;
        if (delegate == null) {
            return null;
        }
        return delegate.getBundleByClass(className);
    }
}
