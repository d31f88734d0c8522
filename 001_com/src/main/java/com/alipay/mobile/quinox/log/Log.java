package com.alipay.mobile.quinox.log;

/**
 * The host's log: goes to the installed Logger, or to android.util.Log while none is installed or
 * the logger could not write.
 */
public class Log {

    private static Logger sLogger;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    private static String text(String message, Throwable tr) {
        String trace = tr == null ? "" : (sLogger != null ? sLogger.getStackTraceString(tr)
                : android.util.Log.getStackTraceString(tr));
        return message == null ? trace : (tr == null ? message : message + "\n" + trace);
    }

    private static void write(int level, String tag, String content) {
        Logger logger = sLogger;
        int result = -1;
        if (logger != null) {
            switch (level) {
                case android.util.Log.VERBOSE: result = logger.verbose(tag, content); break;
                case android.util.Log.DEBUG: result = logger.debug(tag, content); break;
                case android.util.Log.INFO: result = logger.info(tag, content); break;
                case android.util.Log.WARN: result = logger.warn(tag, content); break;
                default: result = logger.error(tag, content); break;
            }
        }
        if (result < 0) {
            android.util.Log.println(level, tag, content == null ? "null" : content);
        }
    }

    public static void v(String tag, String message) { write(android.util.Log.VERBOSE, tag, message); }
    public static void v(String tag, String message, Throwable tr) { write(android.util.Log.VERBOSE, tag, text(message, tr)); }
    public static void v(String tag, Throwable tr) { write(android.util.Log.VERBOSE, tag, text(null, tr)); }
    public static void d(String tag, String message) { write(android.util.Log.DEBUG, tag, message); }
    public static void d(String tag, String message, Throwable tr) { write(android.util.Log.DEBUG, tag, text(message, tr)); }
    public static void d(String tag, Throwable tr) { write(android.util.Log.DEBUG, tag, text(null, tr)); }
    public static void i(String tag, String message) { write(android.util.Log.INFO, tag, message); }
    public static void i(String tag, String message, Throwable tr) { write(android.util.Log.INFO, tag, text(message, tr)); }
    public static void i(String tag, Throwable tr) { write(android.util.Log.INFO, tag, text(null, tr)); }
    public static void w(String tag, String message) { write(android.util.Log.WARN, tag, message); }
    public static void w(String tag, String message, Throwable tr) { write(android.util.Log.WARN, tag, text(message, tr)); }
    public static void w(String tag, Throwable tr) { write(android.util.Log.WARN, tag, text(null, tr)); }
    public static void e(String tag, String message) { write(android.util.Log.ERROR, tag, message); }
    public static void e(String tag, String message, Throwable tr) { write(android.util.Log.ERROR, tag, text(message, tr)); }
    public static void e(String tag, Throwable tr) { write(android.util.Log.ERROR, tag, text(null, tr)); }
}
