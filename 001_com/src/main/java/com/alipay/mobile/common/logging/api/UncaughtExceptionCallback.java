package com.alipay.mobile.common.logging.api;

/**
 * Gives extra text that a crash record carries about the crash.
 */
public interface UncaughtExceptionCallback {
    String getExternalExceptionInfo(Thread thread, Throwable throwable);
}
