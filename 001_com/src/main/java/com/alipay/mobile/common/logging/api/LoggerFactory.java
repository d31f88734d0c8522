package com.alipay.mobile.common.logging.api;

import android.content.Context;

import com.alipay.mobile.common.logging.BehavorLoggerImpl;
import com.alipay.mobile.common.logging.DevicePropertyImpl;
import com.alipay.mobile.common.logging.ExceptionLoggerImpl;
import com.alipay.mobile.common.logging.LogContextImpl;
import com.alipay.mobile.common.logging.MonitorLoggerImpl;
import com.alipay.mobile.common.logging.ProcessInfoImpl;
import com.alipay.mobile.common.logging.TraceLoggerImpl;
import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;

/**
 * Entry to the process's loggers. LauncherApplication calls init(Context) by reflection at
 * attach time; until then the loggers work without files (trace lines still reach logcat).
 */
public class LoggerFactory {

    private static final TraceLogger traceLogger = new TraceLoggerImpl();
    private static volatile LogContextImpl logContext;
    private static volatile ProcessInfo processInfo;
    private static volatile DeviceProperty deviceProperty;
    private static volatile BehavorLogger behavorLogger;
    private static volatile MonitorLogger monitorLogger;
    private static volatile ExceptionLogger exceptionLogger;

    public static synchronized void init(Context context) {
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        processInfo = new ProcessInfoImpl(appContext);
        logContext = new LogContextImpl(appContext);
        // Default loggers made before init wrote to a context without files: they are made
        // again on next use. Loggers set from outside (setBehavorLogger ...) stay.
        if (behavorLogger instanceof BehavorLoggerImpl) {
            behavorLogger = null;
        }
        if (monitorLogger instanceof MonitorLoggerImpl) {
            monitorLogger = null;
        }
        if (exceptionLogger instanceof ExceptionLoggerImpl) {
            exceptionLogger = null;
        }
    }

    public static TraceLogger getTraceLogger() {
        return traceLogger;
    }

    public static LogContext getLogContext() {
        if (logContext == null) {
            synchronized (LoggerFactory.class) {
                if (logContext == null) {
                    logContext = new LogContextImpl(null);
                }
            }
        }
        return logContext;
    }

    public static ProcessInfo getProcessInfo() {
        if (processInfo == null) {
            synchronized (LoggerFactory.class) {
                if (processInfo == null) {
                    processInfo = new ProcessInfoImpl(getLogContext().getApplicationContext());
                }
            }
        }
        return processInfo;
    }

    public static DeviceProperty getDeviceProperty() {
        if (deviceProperty == null) {
            deviceProperty = new DevicePropertyImpl();
        }
        return deviceProperty;
    }

    public static BehavorLogger getBehavorLogger() {
        if (behavorLogger == null) {
            synchronized (LoggerFactory.class) {
                if (behavorLogger == null) {
                    behavorLogger = new BehavorLoggerImpl((LogContextImpl) getLogContext());
                }
            }
        }
        return behavorLogger;
    }

    public static void setBehavorLogger(BehavorLogger logger) {
        behavorLogger = logger;
    }

    public static MonitorLogger getMonitorLogger() {
        if (monitorLogger == null) {
            synchronized (LoggerFactory.class) {
                if (monitorLogger == null) {
                    monitorLogger = new MonitorLoggerImpl((LogContextImpl) getLogContext());
                }
            }
        }
        return monitorLogger;
    }

    public static void setMonitorLogger(MonitorLogger logger) {
        monitorLogger = logger;
    }

    public static ExceptionLogger getExceptionLogger() {
        if (exceptionLogger == null) {
            exceptionLogger = new ExceptionLoggerImpl((LogContextImpl) getLogContext());
        }
        return exceptionLogger;
    }
}
