/*
 * Static helpers shared by the monitoring code: a cached multi-process SharedPreferences store, a
 * daily cap on APM monitor logs, release-type and config switches, and queries for process memory
 * and running tasks. writeLimitedLog needs application to be set beforehand, and it uses
 * getPreferences and shouldWriteLog to keep its per-day counters.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.mobile.common.logging.util.LoggingUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class APMUtil {

    private static final String TAG = APMUtil.class.getSimpleName();
    /**
     * Must be assigned before writeLimitedLog runs; while it is null, that method logs an error
     * and writes nothing.
     */
    public static Application application;
    /**
     * Once set, shouldWriteLog returns its cached answer, so a later change of release type is not
     * seen.
     */
    private static boolean releaseTypeChecked = false;
    private static boolean monitorEnabled = true;
    private static int cachedValue = -1;
	private static SharedPreferences sharedPreferences = null;

	private static int maxWriteLogCount = 10;

    public static SharedPreferences getPreferences(Context context) {
        if (null == context) {
            return null;
        }

		// The first non-null context fixes the store for the whole process; later contexts receive
		// the same cached instance.
		if (null == sharedPreferences) {
			synchronized (APMUtil.class) {
				if (null == sharedPreferences) {
					sharedPreferences = context.getSharedPreferences("APMSPStore", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				}
			}
		}

        return sharedPreferences;
    }

    /** get the top activity names of up to 5 running tasks, joined by separator */
    public static String getTopActivityNames(Context context, String separator) {
        // Without GET_TASKS permission, or with a null context, this returns an empty string
        // instead of querying.
        if (null == context || PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission(Manifest.permission.GET_TASKS)) {
            return "";
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(5);
        if (runningTaskInfoList.isEmpty()) {
            return "";
        }

        boolean isFirst = true;
        StringBuilder classNameBuilder = new StringBuilder();
        // For tasks whose top activities are A and B with separator ",", the result is "A,B"; the
        // first name gets no leading separator.
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
            if (isFirst) {
                classNameBuilder.append(runningTaskInfo.topActivity.getClassName());
                isFirst = false;
            } else {
                classNameBuilder.append(separator).append(runningTaskInfo.topActivity.getClassName());
            }
        }

        return classNameBuilder.toString();
    }

    /** write apm log by monitor; when shouldWriteLog, at most maxWriteLogCount times a day per log type and app id */
	public static void writeLimitedLog(String logType, String appId, Map<String, String> extParams) {
		if (application == null) {
			LoggerFactory.getTraceLogger().error(TAG, "application is null, write log fail");
			return;
		}
		// When shouldWriteLog is false the cap is skipped, and every call reaches the monitor
		// logger.
		if (shouldWriteLog()) {
			SharedPreferences sharedPreferences = APMUtil.getPreferences(application);
			// Whole days since the epoch at 86,400,000 ms per day, counted in UTC, so the counter
			// resets at UTC midnight rather than local midnight.
			long curDay = System.currentTimeMillis() / (TimeUnit.DAYS.toMillis(1)) ;
			long lastDay = sharedPreferences.getLong("apm_cur_day_"+logType+appId, 0);
			if (curDay != lastDay){
				// A new day stores that day and restarts the count at 1 for this call; each edit
				// is committed separately.
				sharedPreferences.edit().putLong("apm_cur_day_"+logType+appId,curDay).commit();
				sharedPreferences.edit().putInt("apm_wirte_log_count_"+logType+appId,1).commit();
			}else{
				int count = sharedPreferences.getInt("apm_wirte_log_count_"+logType+appId, 0);
				count += 1;
				// With maxWriteLogCount at 10, the eleventh call of a day gets count 11 and
				// returns without logging or saving the count.
				if (count > maxWriteLogCount) {
					LoggerFactory.getTraceLogger().error(TAG, logType + ","+ appId + "write log time:" + count);
					return;
				}
				sharedPreferences.edit().putInt("apm_wirte_log_count_"+logType+appId,count).commit();
			}
		}
		LoggerFactory.getMonitorLogger().apm(logType, appId, null, extParams);
	}

	public static boolean isDebuggable() {
		return LoggingUtil.isDebuggable(application);
	}

    /** get debug memory info */
    public static Debug.MemoryInfo getProcessMemoryInfo2(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only this process's pid is requested, so the first element, if any, holds its memory
        // info; otherwise the method returns null.
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});
        if (memInfo != null && memInfo.length > 0) {
            return memInfo[0];
        }
        return null;
    }

    /** whether the daily write limit applies for the current release type */
    public static boolean shouldWriteLog() {
        if (!releaseTypeChecked) {
            String releaseType = LoggerFactory.getLogContext().getReleaseType();
            if (TextUtils.isEmpty(releaseType)) {
                monitorEnabled = true;
            }
            // The listed non-production release types turn the cap off; any other value, including
            // an empty one, leaves it on.
            if ("dev".equals(releaseType) || "test".equals(releaseType) || "testpre".equals(releaseType)
					|| "rc".equals(releaseType) || "rcpre".equals(releaseType)) {
                monitorEnabled = false;
            }
            releaseTypeChecked = true;
        }
        return monitorEnabled;
    }

    /** leak detection can be switched off by the "apm_leak_detect_disable" config ("1") */
    public static boolean isDetectionDisabled() {
        // A missing key defaults to "0", so detection stays on unless the config value is exactly
        // "1".
        return "1".equals(TianyanLoggingStatus.getConfigValueByKey("apm_leak_detect_disable", "0"));
    }

    /** get used memory of current process */
    public static long getUsedMemory() {
        // Returns Java heap bytes currently allocated by the runtime, not the memory of the whole
        // process.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

}
