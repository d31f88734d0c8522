package com.alipay.mobile.common.logging.util;

import android.app.ActivityManager;
import android.content.Context;

import com.alipay.mobile.common.logging.api.DeviceHWInfo;

/**
 * Tells a low-end device: 2 or fewer CPU cores, or 1 GB of memory or less.
 */
public class LowEndDeviceUtil {

    private static final long LOW_MEMORY = 1024L * 1024 * 1024;

    public static boolean isLowEndDevices(Context context) {
        if (DeviceHWInfo.getNumberOfCPUCores() <= 2) {
            return true;
        }
        if (context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am.isLowRamDevice()) {
                return true;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem > 0 && info.totalMem <= LOW_MEMORY;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isLowEndDevice(Context context) {
        return isLowEndDevices(context);
    }
}
