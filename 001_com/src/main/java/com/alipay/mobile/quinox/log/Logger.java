package com.alipay.mobile.quinox.log;

/**
 * Sink of the quinox Log: each level returns 0 when written, a negative value when it could not be.
 */
public abstract class Logger {

    public abstract int verbose(String tag, String content);

    public abstract int debug(String tag, String content);

    public abstract int info(String tag, String content);

    public abstract int warn(String tag, String content);

    public abstract int error(String tag, String content);

    public abstract String getStackTraceString(Throwable tr);
}
