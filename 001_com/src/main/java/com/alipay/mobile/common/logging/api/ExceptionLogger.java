package com.alipay.mobile.common.logging.api;

/**
 * Writes a caught crash (its thread, class and stack) as an exception record.
 */
public interface ExceptionLogger {
    void error(String category, String appId, String threadName, String exceptionClass, String stackTrace);
}
