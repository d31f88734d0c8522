/*
 * Adapts the Meizu provider reader to IPedometer. isDeviceSupported probes once per process and
 * caches the answer in a static field: the device must be a Meizu and today's step query must
 * return zero or more. Both step methods check support first and encode outcomes as numbers: -2
 * means unsupported, -1 means failure, and any other value is a count. getStepCount also turns
 * millisecond bounds into hour keys and returns the hour-aligned span it actually counted.
 */
package com.alipay.mobile.healthcommon.sdk;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Calendar;

public class MeizuPedometer implements IPedometer {
    /**
     * -1 means not yet probed, 1 supported and 0 unsupported. A probe that throws stores 0, and
     * nothing resets the value.
     */
    private static int supportStatus = -1;
    private Context context;

    MeizuPedometer(Context context) {
        this.context = context;
    }

    public static boolean isDeviceSupported(Context context) {
        if (supportStatus == -1) {
            boolean supported = false;
            try {
                if (!LoggerFactory.getDeviceProperty().isMeizuDevice()) {
                    supported = false;
                } else if (MeizuJarMock.getInstance(context).getTodayStepCount() >= 0) {
                    supported = true;
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#isDeviceSupported", e);
            }
            LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#isDeviceSupported: " + supported);
            supportStatus = supported ? 1 : 0;
        }
        if (supportStatus == 1) {
            return true;
        }
        return false;
    }

    @Override
    public final int getTodayStepCount() {
        if (isDeviceSupported(this.context)) {
            try {
                int todayStepCount = MeizuJarMock.getInstance(this.context).getTodayStepCount();
                LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#getTodayStepCount: " + todayStepCount);
                return todayStepCount;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getTodayStepCount", e);
                return -1;
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#getTodayStepCount: STEP_UNSUPPORTED");
        return -2;
    }

    @Override
    public final long[] getStepCount(long startTime, long endTime) {
        long currentTimeMillis = System.currentTimeMillis();
        long end = endTime <= currentTimeMillis ? endTime : currentTimeMillis;
        if (startTime > end) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount: STEP_FAILURE");
            return new long[]{-1, end, end};
        } else if (startTime == end) {
            LoggerFactory.getTraceLogger().warn("PedoMeter", "SDK#getStepCount: startDate=endDate");
            return new long[]{0, startTime, end};
        } else if (isDeviceSupported(this.context)) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(startTime);
            long formatCalendar = MeizuJarMock.getInstance(this.context).formatCalendar(instance);
            Calendar instance2 = Calendar.getInstance();
            instance2.setTimeInMillis(end);
            instance2.add(11, -1);
            long formatCalendar2 = MeizuJarMock.getInstance(this.context).formatCalendar(instance2);
            Calendar instance3 = Calendar.getInstance();
            instance3.setTimeInMillis(System.currentTimeMillis());
            // A start in the current hour or later returns -1 with the caller's bounds, and no sum
            // is queried.
            if (formatCalendar >= MeizuJarMock.getInstance(this.context).formatCalendar(instance3)) {
                LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#getStepCount: startFormat>=currentFormat, no neeed to 'getStepCount' at this time");
                return new long[]{-1, startTime, end};
            }
            Calendar calendar = instance2;
            // When start and end fall in the same hour, e.g. 09:20 to 09:50, the end key (08:00)
            // is below the start key. The range then shrinks to the start hour alone, and the
            // returned end becomes 10:00.
            if (formatCalendar2 < formatCalendar) {
                formatCalendar2 = formatCalendar;
                calendar = instance;
            }
            int stepCount = MeizuJarMock.getInstance(this.context).getStepCount(formatCalendar, formatCalendar2);
            // This must be read before the add below. formatCalendar has already cut instance to
            // the hour, and when calendar is instance the add would shift this start as well.
            long timeInMillis = instance.getTimeInMillis();
            calendar.add(11, 1);
            return new long[]{(long) stepCount, timeInMillis, calendar.getTimeInMillis()};
        } else {
            LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#getStepCount: STEP_UNSUPPORTED");
            return new long[]{-2, startTime, end};
        }
    }

    @Override
    public final void showPermissionDialog() {
        // Only logs an error; no dialog is shown.
        LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#showPermissionDialog: no need to implement");
    }
}
