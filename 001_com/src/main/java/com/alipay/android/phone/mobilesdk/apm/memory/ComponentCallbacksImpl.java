/*
 * Receives the system's memory-trim callbacks and keeps a bounded list of timestamped trim levels
 * in one static list shared by every instance. MemoryMonitor joins that list into its health
 * bundle with joinTrimLevels and then empties it with clearTrimLevels.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ComponentCallbacksImpl implements ComponentCallbacks2 {

    private static final String TAG = ComponentCallbacksImpl.class.getSimpleName();
    /**
     * Each access in this class synchronizes on the list itself. getTrimLevels hands out this live
     * list rather than a copy.
     */
    private static final ArrayList<String> trimLevels = new ArrayList<>();

    public static ArrayList<String> getTrimLevels() {
        return trimLevels;
    }

    /**
     * Joins entries with '&', for example ["t1:40", "t2:60"] gives "t1:40&t2:60". An empty list
     * gives an empty string.
     */
    public static String joinTrimLevels() {
        StringBuilder sb = new StringBuilder(128);
        synchronized (trimLevels) {
            boolean first = true;
            for (String token : trimLevels) {
                if (first) {
                    sb.append(token);
                    first = false;
                } else {
                    sb.append("&").append(token);
                }
            }
        }
        return sb.toString();
    }

    public static void clearTrimLevels() {
        synchronized (trimLevels) {
            trimLevels.clear();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN is neither logged nor recorded, so the list holds only the other
        // levels.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            return;
        }
        LoggerFactory.getTraceLogger().warn(TAG, "onTrimMemory : " + level);
        synchronized (trimLevels) {
            int size = trimLevels.size();
            // The size check runs before the add, so sizes 0 through 20 still add one entry and
            // the list stops at 21.
            if (size > 20) {
                return;
            }
            // Each entry is the local time as month, day, hour, minute and second, then ':' and
            // the level, for example "<MMddHHmmss>:60" for level 60.
            DateFormat formatter = new SimpleDateFormat("MMddHHmmss");
            trimLevels.add(formatter.format(new Date()) + ':' + level);
        }
    }

}
