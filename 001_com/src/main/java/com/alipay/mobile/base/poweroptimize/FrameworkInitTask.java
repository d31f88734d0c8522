/*
 * Detects process starts that repeat within an hour without the UI starting in between. run
 * schedules checkAnomalousStartup on the TaskScheduleService for five seconds later, then calls
 * SplashTimeCutter.checkCutTime. The check keeps a comma separated list of start times in
 * framework_preferences, and ClientStartedTask clears that list once the UI starts. When the
 * newest earlier entry is at most an hour old, the check cancels the alarm that would start
 * TaskExeService.
 */
package com.alipay.mobile.base.poweroptimize;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.quinox.splash.SplashTimeCutter;

import java.util.concurrent.TimeUnit;

public class FrameworkInitTask implements Runnable {

    static final String TAG = "PowerOptimize";
    static final String FRAMEWORK_PREFERENCES = "framework_preferences";
    static final String KEY_STARTUP_RECORD = "key_process_startup_record";

    final void checkAnomalousStartup() {
        Context context = AlipayApplication.getInstance().getApplicationContext();
        final SharedPreferences sp = context
            .getSharedPreferences(FRAMEWORK_PREFERENCES, Context.MODE_PRIVATE);
        String record = sp.getString(KEY_STARTUP_RECORD, null);
        LoggerFactory.getTraceLogger().info(TAG, "FrameworkInit. record=" + record);
        long now = System.currentTimeMillis();
        // This is the first start since the record was cleared, or the first ever, so only the
        // current time is stored and no check is made.
        if (record == null || record.length() == 0) {
            sp.edit().putString(KEY_STARTUP_RECORD, String.valueOf(now)).commit();
        } else {
            boolean anomalousStartup = isAnomalousStartup(record, now);

            LoggerFactory.getTraceLogger().info(TAG, "isAnomalousStartup()=" + anomalousStartup);
            if (anomalousStartup) {
                ComponentName componentName = new ComponentName(context.getPackageName(),
                    "com.alipay.mobile.command.engine.TaskExeService");
                Intent mIntent = new Intent().setComponent(componentName);
                mIntent.putExtra("trigger_type", "1");
                // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent.
                // AlarmManager.cancel then removes alarms whose intent matches by
                // Intent.filterEquals, which ignores the trigger_type extra.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                mgr.cancel(pendingIntent); //cancel the pending command engine task
            }
            // Prepends now so the list stays newest first; isAnomalousStartup reads only the first
            // entry.
            sp.edit().putString(KEY_STARTUP_RECORD, now + "," + record).commit();
        }
    }

    private boolean isAnomalousStartup(String record, long now) {
        // record is a comma separated list of startup times, newest first
        String[] slice = record.split(",", 3);
        if (slice != null && slice.length >= 1) {
            // slice[0] is the most recent earlier startup. A non-numeric entry throws
            // NumberFormatException here.
            long last = Long.parseLong(slice[0]);

            // The one-hour window is inclusive: last=1,000,000 and now=4,000,000 give 3,000,000 ≤
            // 3,600,000, so the result is true.
            if (now - last <= 1 * 3600 * 1000) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {
        TaskScheduleService scheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext()
            .findServiceByInterface(TaskScheduleService.class.getName());
        // The check runs apart from this call, five seconds later, and run returns without waiting
        // for it.
        scheduleService.schedule(new Runnable() {
            @Override
            public void run() {
                checkAnomalousStartup();
            }
        }, "initLauncherService->check_Anomalous_Startup", 5, TimeUnit.SECONDS);
        SplashTimeCutter.checkCutTime();
    }
}
