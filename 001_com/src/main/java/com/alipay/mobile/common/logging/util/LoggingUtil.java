package com.alipay.mobile.common.logging.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers of the log records: positional fields, times, stacks, gzip and process checks.
 */
public class LoggingUtil {

    /** Separates the positional fields of one record; "$$" ends a record. */
    public static final String FIELD_SEPARATOR = ",";

    private static final Random RANDOM = new Random();

    /**
     * Turns keys and values of a parameter map into text, for example to shorten them.
     */
    public interface FillBufferHandler {
        Object handleKey(Object key);

        Object handleValue(Object value);
    }

    /** Appends one positional field; null stays an empty field so later fields keep their slot. */
    public static void appendParam(StringBuilder sb, String value) {
        sb.append(FIELD_SEPARATOR);
        if (value != null) {
            sb.append(value.replace(FIELD_SEPARATOR, " "));
        }
    }

    /** Appends the map as one field of "key=value" pairs joined by "^". */
    public static void appendExtParam(StringBuilder sb, Map<String, String> params) {
        sb.append(FIELD_SEPARATOR);
        if (params == null || params.isEmpty()) {
            return;
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('^');
            }
            first = false;
            String value = entry.getValue();
            sb.append(entry.getKey()).append('=').append(value == null ? "" : value.replace(FIELD_SEPARATOR, " "));
        }
    }

    /** Appends ", key=value" for each entry, through the handler when one is given. */
    @SuppressWarnings("rawtypes")
    public static void fillBufferWithParams(StringBuilder sb, Map params, FillBufferHandler handler) {
        if (sb == null || params == null) {
            return;
        }
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (handler != null) {
                key = handler.handleKey(key);
                value = handler.handleValue(value);
            }
            sb.append(", ").append(key).append('=').append(value);
        }
    }

    /** The items joined by the separator; null items are empty. */
    public static String concatArray(String separator, Object... items) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return sb.toString();
        }
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US).format(new Date());
    }

    /** A time span as "HH:mm:ss.SSS" (hours may pass 24); negative spans get a leading "-". */
    public static String formatTimespanToHHmmssSSS(long timespan) {
        String sign = "";
        if (timespan < 0) {
            sign = "-";
            timespan = -timespan;
        }
        long millis = timespan % 1000;
        long seconds = timespan / 1000 % 60;
        long minutes = timespan / 60000 % 60;
        long hours = timespan / 3600000;
        return String.format(Locale.US, "%s%02d:%02d:%02d.%03d", sign, hours, minutes, seconds, millis);
    }

    public static String throwableToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /** The message followed by the stack of the calling thread. */
    public static String stackTraceToString(String message) {
        return throwableToString(new Throwable(message));
    }

    /**
     * The name a log file gets when it moves to the upload folder: the time it moved in front of
     * its own name ("processTag_category"), so that the category is the third "_" part.
     */
    public static String getMdapStyleName(String fileName) {
        return System.currentTimeMillis() + "_" + fileName;
    }

    public static byte[] gzipDataByString(String content) {
        if (content == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(content.getBytes("UTF-8"));
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("gzip error: " + e, e);
        }
    }

    public static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Offline mode keeps a copy of the logs on external storage: it is on while the folder
     * "<external storage>/alipay_offline_log" exists.
     */
    public static boolean isOfflineMode() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            return dir != null && new File(dir, "alipay_offline_log").exists();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Whether the main process (named as the package) is running. */
    public static boolean isWalletProcessRuning(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (TextUtils.equals(info.processName, context.getPackageName())) {
                    return true;
                }
            }
        } catch (Throwable e) {
            // not known
        }
        return false;
    }

    /** The class name of the resumed activity of this process, read from ActivityThread. */
    @SuppressWarnings("rawtypes")
    public static String getTopActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(thread);
            if (activities == null) {
                return null;
            }
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(record);
                    return activity == null ? null : activity.getClass().getName();
                }
            }
        } catch (Throwable e) {
            // not known
        }
        return null;
    }

    /** A random integer from min (included) to max (excluded). */
    public static int randomInteger(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }
}
