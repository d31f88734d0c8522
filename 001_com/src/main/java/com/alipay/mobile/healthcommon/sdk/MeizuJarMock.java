/*
 * Reads step data from a pedometer content provider. getInstance keeps one shared object and, on
 * every call, refreshes the static uid from the provider's settings table. getStepCount sums the
 * count column of the step table over rows whose time lies between two numeric hour keys, filtered
 * by that uid. formatCalendar builds those keys, and getTodayStepCount passes it a calendar set to
 * hour 0 so the range covers the current day. Each query closes its cursor and turns a failure
 * into a default result instead of throwing.
 */
package com.alipay.mobile.healthcommon.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Calendar;

public class MeizuJarMock {
    /**
     * The three table URIs are built by appending a path segment to this string, so it must keep
     * its trailing slash.
     */
    private static final Uri baseUri = Uri.parse("content://com.meizu.net.pedometer/");
    private static final Uri stepCountUri = Uri.parse(baseUri.toString() + "stepcount");
    private static final Uri userInfoUri = Uri.parse(baseUri.toString() + "userinfo");
    private static final Uri settingInfoUri = Uri.parse(baseUri.toString() + "settinginfo");
    private static MeizuJarMock instance;
    /**
     * Static and shared by all callers: every getInstance call overwrites it, and getStepCount
     * reads it to choose the uid filter.
     */
    private static String uid;
    private Context context;

    private MeizuJarMock(Context context) {
        this.context = context;
    }

    // Builds a numeric hour key: year, month field, day, hour, then "00"; clears minutes, seconds and millis.
    public static long formatCalendar(Calendar calendar) {
        if (calendar == null) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "MeizuJarMock.formatCalendar: calendar is null");
            return -1;
        }
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        int hour = calendar.get(11);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        String monthText = month < 10 ? new StringBuilder("0").append(month).toString() : new StringBuilder().append(month).toString();
        String dayText = day < 10 ? new StringBuilder("0").append(day).toString() : new StringBuilder().append(day).toString();
        String hourText = hour < 10 ? new StringBuilder("0").append(hour).toString() : new StringBuilder().append(hour).toString();
        StringBuilder key = new StringBuilder();
        key.append(year).append(monthText).append(dayText).append(hourText).append("00");
        return Long.parseLong(key.toString());
    }

    /**
     * The object is created only once, with the first caller's context, and later contexts do not
     * replace it. Each call still queries the provider with the context passed in and stores the
     * resulting uid.
     */
    static MeizuJarMock getInstance(Context context) {
        if (instance == null) {
            synchronized (MeizuJarMock.class) {
                if (instance == null) {
                    instance = new MeizuJarMock(context);
                }
            }
        }
        uid = queryUserInfo(context).key;
        return instance;
    }

    /**
     * Reads the first row of the settings table: a nonzero addshutcat sets enabled to true, and
     * the uid column becomes key. A null or empty cursor, or any thrown error, returns the new
     * settings object with neither field set here.
     */
    private static PedometerSettings queryUserInfo(Context context) {
        PedometerSettings pedometerSettings = new PedometerSettings();
        Cursor query = null;
        try {
            query = context.getContentResolver().query(settingInfoUri, new String[]{"addshutcat", "uid"}, null, null, null);
            if (query == null || query.getCount() == 0) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable ignored) {
                    }
                }
                return pedometerSettings;
            }
            query.moveToFirst();
            int enabledFlag = query.getInt(0);
            String userId = query.getString(1);
            if (enabledFlag == 0) {
                pedometerSettings.enabled = false;
            } else {
                pedometerSettings.enabled = true;
            }
            pedometerSettings.key = userId;
            try {
                query.close();
                return pedometerSettings;
            } catch (Throwable ignored) {
                return pedometerSettings;
            }
        } catch (Throwable e) {
            try {
                LoggerFactory.getTraceLogger().error("PedoMeter", "MeizuJarMock", e);
            } finally {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            return pedometerSettings;
        }
    }

    public final int getTodayStepCount() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.set(11, 0);
        // The hour was set to 0 above, so this key ends in 0000. Adding 2300 makes it end in 2300
        // for the same day without carrying into the day digits.
        long formatCalendar = formatCalendar(instance);
        // From hour 00 up to hour 23 of the same day
        return getStepCount(formatCalendar, 2300 + formatCalendar);
    }

    /**
     * Both bounds are inclusive hour keys from formatCalendar. An empty uid matches rows whose uid
     * is null. Returns -1 for a null cursor or any error and 0 for a cursor with no rows;
     * otherwise it returns the summed value, capped at 100000.
     */
    public final int getStepCount(long begin, long end) {
        LoggerFactory.getTraceLogger().info("PedoMeter", "MeizuJarMock.getStepCount: begin=" + begin + ",end=" + end);
        Cursor query = null;
        try {
            if (TextUtils.isEmpty(uid)) {
                query = this.context.getContentResolver().query(stepCountUri, new String[]{"SUM(count)"}, "time>= ? AND time <= ? AND uid is null", new String[]{String.valueOf(begin), String.valueOf(end)}, null);
            } else {
                query = this.context.getContentResolver().query(stepCountUri, new String[]{"SUM(count)"}, "time>= ? AND time <= ? AND uid = ?", new String[]{String.valueOf(begin), String.valueOf(end), uid}, null);
            }
            int count;
            if (query == null) {
                count = -1;
            } else if (query.getCount() == 0) {
                count = 0;
            } else {
                query.moveToFirst();
                count = query.getInt(0);
            }
            if (count > 100000) {
                count = 100000;
            }
            if (query != null) {
                try {
                    query.close();
                } catch (Throwable ignored) {
                }
            }
            return count;
        } catch (Throwable e) {
            try {
                LoggerFactory.getTraceLogger().error("PedoMeter", "MeizuJarMock", e);
            } finally {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            return -1;
        }
    }
}
