package com.alipay.mobile.quinox.utils;

import android.content.Context;

import com.alipay.mobile.quinox.ActivityLifecycleCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's monitor log. The host knows the logging bundle only by name, so every call goes to
 * LoggerFactory.getMonitorLogger() by reflection; while logging is not up, a call only writes a
 * trace line.
 */
public class MonitorLogger {

    private static final String TAG = "MonitorLogger";
    private static final String FACTORY = "com.alipay.mobile.common.logging.api.LoggerFactory";
    private static final String PERFORMANCE = "com.alipay.mobile.common.logging.api.monitor.Performance";
    private static final String PERFORMANCE_ID = "com.alipay.mobile.common.logging.api.monitor.PerformanceID";

    public static final String MONITORPOINT_IGNORE_CRASH = "MONITORPOINT_IGNORE_CRASH";
    public static final String MONITORPOINT_CLIENTSERR = "MONITORPOINT_CLIENTSERR";

    private static volatile Object sMonitor;

    public static void init() {
        monitor();
    }

    private static Object monitor() {
        if (sMonitor == null) {
            try {
                sMonitor = ReflectUtil.invokeMethod(FACTORY, "getMonitorLogger");
            } catch (Throwable t) {
                TraceLogger.v(TAG, "monitor logger not ready: " + t);
            }
        }
        return sMonitor;
    }

    private static void call(String method, Class<?>[] types, Object[] args) {
        Object monitor = monitor();
        if (monitor == null) {
            TraceLogger.i(TAG, method + StringUtil.array2String(args));
            return;
        }
        try {
            Method m = monitor.getClass().getMethod(method, types);
            m.setAccessible(true);
            m.invoke(monitor, args);
        } catch (Throwable t) {
            TraceLogger.w(TAG, method + " failed", t);
        }
    }

    private static Object loggerFactory(String method) {
        try {
            return ReflectUtil.invokeMethod(FACTORY, method);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Writes the start reason of this process into the log context. */
    public static void prepareStartupReason() {
        Object processInfo = loggerFactory("getProcessInfo");
        if (processInfo == null) {
            return;
        }
        try {
            TraceLogger.i(TAG, "startupReason: " + ReflectUtil.invokeMethod(processInfo, "getStartupReason"));
        } catch (Throwable t) {
            TraceLogger.v(TAG, "no startup reason: " + t);
        }
    }

    public static void flush(boolean sync) {
        Object logContext = loggerFactory("getLogContext");
        if (logContext != null) {
            try {
                ReflectUtil.invokeMethod(logContext, "flush", new Class[]{boolean.class}, new Object[]{Boolean.valueOf(sync)});
            } catch (Throwable t) {
                TraceLogger.v(TAG, "flush: " + t);
            }
        }
    }

    /** Has the logging bundle collect the native crash files it has not reported yet. */
    public static void traceNativeCrash() {
        Object logContext = loggerFactory("getLogContext");
        if (logContext != null) {
            try {
                ReflectUtil.invokeMethod(logContext, "traceNativeCrash", new Class[]{String.class, String.class, boolean.class},
                        new Object[]{null, null, Boolean.FALSE});
            } catch (Throwable t) {
                TraceLogger.v(TAG, "traceNativeCrash: " + t);
            }
        }
    }

    public static void upload(String type) {
        Object logContext = loggerFactory("getLogContext");
        if (logContext != null) {
            try {
                ReflectUtil.invokeMethod(logContext, "upload", new Class[]{String.class}, new Object[]{type});
            } catch (Throwable t) {
                TraceLogger.v(TAG, "upload: " + t);
            }
        }
    }

    public static void footprint(String bizType, String message) {
        footprint(bizType, message, null, null, null, null);
    }

    public static void footprint(String bizType, String message, String param1, String param2, String param3, Map<String, String> extras) {
        call("footprint", new Class[]{String.class, String.class, String.class, String.class, String.class, Map.class},
                new Object[]{bizType, message, param1, param2, param3, extras});
    }

    public static void exception(Throwable t, String message) {
        call("exception", new Class[]{Throwable.class, String.class, Map.class}, new Object[]{t, message, null});
    }

    public static void exception(String monitorPoint, Throwable t, String message) {
        exception(t, monitorPoint + (message == null ? "" : ":" + message));
    }

    public static void sendCrash(Throwable t) {
        call("crash", new Class[]{Throwable.class, String.class}, new Object[]{t, null});
    }

    public static void sendCrash(String monitorPoint, Throwable t, String message) {
        call("crash", new Class[]{Throwable.class, String.class}, new Object[]{t, monitorPoint + (message == null ? "" : ":" + message)});
    }

    public static void apm(String packageName, String action, Throwable cause, Map<String, String> extras) {
        call("apm", new Class[]{String.class, String.class, Throwable.class, Map.class}, new Object[]{packageName, action, cause, extras});
    }

    public static void mtBizReport(String appId, String msgPoint, String msgSource, Map<String, String> extras) {
        call("mtBizReport", new Class[]{String.class, String.class, String.class, Map.class}, new Object[]{appId, msgPoint, msgSource, extras});
    }

    /** A new Performance record of the logging API, or null while it can't be loaded. */
    public static Object createPerformanceBuilderObject() {
        try {
            return Class.forName(PERFORMANCE).newInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Fills the record made by createPerformanceBuilderObject and returns it. */
    public static Object invokePerformanceBuilder(Object performance, String subType, String param1, String param2, String param3,
                                                  Map<String, String> extras) {
        if (performance == null) {
            return null;
        }
        try {
            ReflectUtil.invokeMethod(performance, "setSubType", new Class[]{String.class}, new Object[]{subType});
            ReflectUtil.invokeMethod(performance, "setParam1", new Class[]{String.class}, new Object[]{param1});
            ReflectUtil.invokeMethod(performance, "setParam2", new Class[]{String.class}, new Object[]{param2});
            ReflectUtil.invokeMethod(performance, "setParam3", new Class[]{String.class}, new Object[]{param3});
            if (extras != null) {
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    ReflectUtil.invokeMethod(performance, "addExtParam", new Class[]{String.class, String.class},
                            new Object[]{e.getKey(), e.getValue()});
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
        return performance;
    }

    public static void performance(Object performance) {
        if (performance == null) {
            return;
        }
        try {
            Class<?> idClass = Class.forName(PERFORMANCE_ID);
            Object id = idClass.getField("MONITORPOINT_PERFORMANCE").get(null);
            call("performance", new Class[]{idClass, performance.getClass()}, new Object[]{id, performance});
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    public static void notifyClientEvent(String event, Object data) {
        TraceLogger.i(TAG, "clientEvent: " + event + (data == null ? "" : " " + data));
    }

    /** "foreground" or "background" for the running process. */
    public static String getClientStatus() {
        return ActivityLifecycleCallback.isApplicationInForeground() ? "foreground" : "background";
    }

    /** The client status written in a native crash log, "background" when it says none. */
    public static String getClientStatus(String crashLog) {
        if (crashLog != null && crashLog.contains("foreground")) {
            return "foreground";
        }
        return "background";
    }

    /** Counts an abnormal end of the launch in framework_safeguard_preferences. */
    public static void cuRecordException(Context context, String type) {
        cuRecordException(context, type, System.currentTimeMillis());
    }

    public static void cuRecordException(Context context, String type, long launchTime) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("type", type);
        extras.put("launchTime", String.valueOf(launchTime));
        footprint("ClientUsability", "exception", type, String.valueOf(launchTime), null, extras);
        context.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE).edit()
                .putString("cu_last_exception", type + "," + launchTime).apply();
    }

    public static void cuRecordNewLaunchTime(Context context, long launchTime) {
        context.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE).edit()
                .putLong("cu_last_launch_time", launchTime).apply();
    }
}
