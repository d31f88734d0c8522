package com.alipay.android.app.statistic;

import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldCount;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.statistic.logfield.LogFieldEvent;
import com.alipay.android.app.statistic.logfield.LogFieldPref;
import com.alipay.android.app.statistic.record.StatisticRecord;
import com.alipay.android.app.util.LogUtils;

/**
 * The cash desk's statistics: counts, frame times, events and errors go into the current record;
 * submit() writes it to the log and starts the next one.
 */
public class StatisticManager {
    private static StatisticRecord record = new StatisticRecord();
    private static long frameStart;

    private static synchronized void put(LogField field) {
        record.add(field);
    }

    public static void putFields(LogField[] fields) {
        if (fields == null)
            return;
        for (LogField field : fields)
            put(field);
    }

    public static void a(String type, LogField[] fields) {
        putFields(fields);
    }

    public static void a(String type, String code, Throwable t) {
        put(new LogFieldError(type, code, t));
    }

    public static void putFieldCount(String type, String code, String msg) {
        put(new LogFieldCount(type, code, msg));
    }

    public static void putFieldError(String type, String code, String msg) {
        put(new LogFieldError(type, code, msg));
    }

    public static void putFieldException(String type, String code, Throwable t, String extra) {
        put(new LogFieldError(type, code, t, extra));
    }

    public static void putException(String type, String code, Throwable t) {
        put(new LogFieldError(type, code, t));
    }

    public static void recordException(String type, String code, Throwable t) {
        put(new LogFieldError(type, code, t));
    }

    public static void reportException(String type, String code, Throwable t) {
        put(new LogFieldError(type, code, t));
    }

    public static void reportError(String type, String code, Throwable t) {
        put(new LogFieldError(type, code, t));
    }

    public static void recordError(String type, String code, Throwable t) {
        put(new LogFieldError(type, code, t));
    }

    public static void recordErrorDetail(String type, String code, Throwable t, String detail) {
        put(new LogFieldError(type, code, t, detail));
    }

    public static void recordErrorMessage(String type, String code, String msg) {
        put(new LogFieldError(type, code, msg));
    }

    public static void d(String type, String code, String msg) {
        put(new LogFieldError(type, code, msg));
    }

    public static void recordEvent(String type, String name, String value) {
        put(new LogFieldEvent(type, name, value));
    }

    public static void addEvent(String type, String name, String value) {
        put(new LogFieldEvent(type, name, value));
    }

    public static void record(String type, String name, String value) {
        put(new LogFieldEvent(type, name, value));
    }

    /** A web page event: the first page load (true) or a bridge/back action (false). */
    public static void a(boolean pageLoad, String value) {
        put(new LogFieldEvent("web", pageLoad ? "load" : "action", value));
    }

    public static void onFrameStart() {
        frameStart = System.currentTimeMillis();
    }

    public static long getFrameStart() {
        return frameStart;
    }

    public static void recordParseTime(long ms) {
        put(new LogFieldPref("pf", "parse", String.valueOf(ms)));
    }

    public static void recordGenerateTime(long ms) {
        put(new LogFieldPref("pf", "generate", String.valueOf(ms)));
    }

    public static void recordShowTime(long ms) {
        put(new LogFieldPref("pf", "show", String.valueOf(ms)));
    }

    public static void recordFrameName(String name) {
        put(new LogFieldPref("pf", "frame", name));
    }

    /** Writes the current record to the log, starts a new one and returns the written text. */
    public static synchronized String submit() {
        String text = record.buildRecord();
        record = new StatisticRecord();
        if (text != null)
            LogUtils.record(4, "msp#statistic", "StatisticManager.submit", text);
        return text;
    }
}
