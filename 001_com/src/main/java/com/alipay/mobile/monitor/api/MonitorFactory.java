package com.alipay.mobile.monitor.api;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Entry to the monitor of this process and to its launch and reboot times. The monitor is the one
 * ClientMonitor makes (found by name, as LauncherApplication finds it), made on first use.
 */
public class MonitorFactory {

    private static MonitorContext sMonitorContext;
    private static TimestampInfo sTimestampInfo;

    public static synchronized MonitorContext getMonitorContext() {
        if (sMonitorContext == null) {
            Context context = LoggerFactory.getLogContext().getApplicationContext();
            try {
                Class<?> clazz = Class.forName("com.alipay.mobile.monitor.api.ClientMonitor");
                Object monitor = clazz.getMethod("createInstance", Context.class).invoke(null, context);
                sMonitorContext = (MonitorContext) clazz.getMethod("getMonitorContext").invoke(monitor);
            } catch (Throwable e) {
                throw new IllegalStateException("no monitor in this process", e);
            }
        }
        return sMonitorContext;
    }

    public static synchronized TimestampInfo getTimestampInfo() {
        if (sTimestampInfo == null) {
            sTimestampInfo = new TimestampInfo(LoggerFactory.getLogContext().getApplicationContext());
        }
        return sTimestampInfo;
    }
}
