/*
 * Keeps a small shared log of memory-trim events reported by the system. onTrimMemory logs each
 * level other than 20 and appends a "timestamp:level" string to a static list. joinRecords
 * flattens that list into one string and clearRecords empties it. Every access to the list in this
 * class, apart from getTrimRecords, locks on the list itself.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

@TargetApi(14)
public class ComponentCallbacksImpl implements ComponentCallbacks2 {
    private static final String logTag = ComponentCallbacksImpl.class.getSimpleName();
    private static final ArrayList<String> trimRecords = new ArrayList<>();
    private static SimpleDateFormat timestampFormat;

    @Override
    public void onTrimMemory(int level) {
        // 20 is TRIM_MEMORY_UI_HIDDEN
        if (level == 20) {
            return;
        }
        LoggerFactory.getTraceLogger().warn(logTag, "onTrimMemory : ".concat(String.valueOf(level)));
        synchronized (trimRecords) {
            // The size check runs before the add, so the list holds at most 21 entries. At size 20
            // one more record is still added, and at size 21 new events are dropped until
            // clearRecords runs.
            if (trimRecords.size() > 20) {
                return;
            }
            // Each record is ten digits for month, day, hour, minute and second, with no year,
            // then a colon and the level.
            trimRecords.add(formatTimestamp() + ":" + level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Returns the shared list itself, not a copy, without taking its lock.
     */
    public static ArrayList<String> getTrimRecords() {
        return trimRecords;
    }

    /**
     * Joins records with "&" between them, so ["a:40", "b:60"] gives "a:40&b:60"; an empty list
     * gives an empty string.
     */
    public static String joinRecords() {
        StringBuilder sb = new StringBuilder(128);
        boolean first = true;
        synchronized (trimRecords) {
            Iterator<String> it = trimRecords.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (first) {
                    sb.append(next);
                    first = false;
                } else {
                    sb.append("&").append(next);
                }
            }
        }
        return sb.toString();
    }

    public static void clearRecords() {
        synchronized (trimRecords) {
            trimRecords.clear();
        }
    }

    private static String formatTimestamp() {
        // The formatter is built on first use. Its only caller runs it while holding the
        // trimRecords lock.
        if (timestampFormat == null) {
            timestampFormat = new SimpleDateFormat("MMddHHmmss");
        }
        return timestampFormat.format(new Date());
    }
}
