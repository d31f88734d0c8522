package com.alipay.android.phone.businesscommon.healthcommon.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.service.AlarmReceiver;

import java.util.Calendar;

/**
 * The daily alarms that take the first step reading of a day: one at the start of the next day that
 * waits for the device to wake (alarmType 0), one that wakes it (alarmType 1). Each is one-shot and
 * AlarmReceiver sets it again.
 */
public class AlarmManagerUtils {
    static final int ALARM_NO_WAKEUP = 0;
    static final int ALARM_WAKEUP = 1;

    public static void setAlarmEveryDay(Context context) {
        if (ConfigModel.useSoftwareAlarm) {
            setAlarm(context, ALARM_NO_WAKEUP, AlarmManager.RTC);
        }
    }

    public static void setAlarmEveryDayWakeup(Context context) {
        if (ConfigModel.useHardwareAlarm) {
            setAlarm(context, ALARM_WAKEUP, AlarmManager.RTC_WAKEUP);
        }
    }

    public static void cancelAlarmEveryDay(Context context) {
        cancelAlarm(context, ALARM_NO_WAKEUP);
    }

    public static void cancelAlarmEveryDayWakeup(Context context) {
        cancelAlarm(context, ALARM_WAKEUP);
    }

    private static PendingIntent alarmIntent(Context context, int alarmType) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarmType", alarmType);
        return PendingIntent.getBroadcast(context, alarmType, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void setAlarm(Context context, int alarmType, int type) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        alarmManager.set(type, next.getTimeInMillis(), alarmIntent(context, alarmType));
        LoggerFactory.getTraceLogger().info("PedoMeter", "AlarmManagerUtils#setAlarm " + alarmType + " at " + CommonUtils.formatTime(next.getTimeInMillis()));
    }

    private static void cancelAlarm(Context context, int alarmType) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(context, alarmType));
        }
    }
}
