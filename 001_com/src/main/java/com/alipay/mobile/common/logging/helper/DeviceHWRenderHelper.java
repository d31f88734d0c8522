package com.alipay.mobile.common.logging.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The device hardware as log fields: CPU cores, memory, screen.
 */
public class DeviceHWRenderHelper {

    public static String getCpuInfo() {
        return Runtime.getRuntime().availableProcessors() + "cores";
    }

    /**
     * Total memory of the device in MB.
     */
    public static String getMemInfo() {
        try {
            Context context = LoggerFactory.getLogContext().getApplicationContext();
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            return String.valueOf(info.totalMem / (1024 * 1024));
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getScreenInfo(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
