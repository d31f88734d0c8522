package com.alipay.mobile.common.logging;

import android.util.Log;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.common.logging.util.LoggingUtil;

/**
 * Trace log to logcat and, once logging has a context (LoggerFactory.init), to the "applog"
 * category the log dump and upload take. The five (tag, msg) methods are public, since quinox
 * finds them by reflection.
 */
public class TraceLoggerImpl implements TraceLogger {

    @Override
    public void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
        append("V", tag, msg, null);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        append("D", tag, msg, null);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        append("I", tag, msg, null);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        append("W", tag, msg, null);
    }

    @Override
    public void warn(String tag, Throwable t) {
        Log.w(tag, t);
        append("W", tag, null, t);
    }

    @Override
    public void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
        append("W", tag, msg, t);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        append("E", tag, msg, null);
    }

    @Override
    public void error(String tag, Throwable t) {
        Log.e(tag, "", t);
        append("E", tag, null, t);
    }

    @Override
    public void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        append("E", tag, msg, t);
    }

    /** One applog line: time, level/tag, message and the throwable's stack. */
    private static void append(String level, String tag, String msg, Throwable t) {
        LogContext logContext = LoggerFactory.getLogContext();
        if (!(logContext instanceof LogContextImpl) || logContext.getApplicationContext() == null) {
            return;
        }
        String line = LoggingUtil.getNowTime() + " " + level + "/" + tag + ": " + (msg == null ? "" : msg);
        if (t != null) {
            line += "\n" + LoggingUtil.throwableToString(t);
        }
        ((LogContextImpl) logContext).appendLog(LogCategory.CATEGORY_APPLOG, line);
    }
}
