package com.alipay.tianyan.mobilesdk;

import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator.LoggingHttpClientGetter;

/**
 * Holds the getter of the http client the log upload uses (set by LoggingReflectedEntry).
 */
public class TianyanLoggingHolder {
    private static final TianyanLoggingHolder instance = new TianyanLoggingHolder();
    private LoggingHttpClientGetter loggingHttpClientGetter;

    public static TianyanLoggingHolder getInstance() {
        return instance;
    }

    public void setLoggingHttpClientGetter(LoggingHttpClientGetter getter) {
        loggingHttpClientGetter = getter;
    }

    public LoggingHttpClientGetter getLoggingHttpClientGetter() {
        return loggingHttpClientGetter;
    }
}
