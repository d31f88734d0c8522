package com.alipay.mobile.common.logging;

import com.alipay.mobile.common.logging.api.ExceptionLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a caught crash, already turned into text, as an exception record of the given category.
 */
public class ExceptionLoggerImpl implements ExceptionLogger {

    private final LogContextImpl logContext;

    public ExceptionLoggerImpl(LogContextImpl logContext) {
        this.logContext = logContext;
    }

    @Override
    public void error(String category, String appId, String threadName, String exceptionClass, String stackTrace) {
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("appId", appId);
        ext.put("thread", threadName);
        ext.put("exClass", exceptionClass);
        MonitorLoggerImpl.writeException(logContext, category, exceptionClass, null, stackTrace, ext);
    }
}
