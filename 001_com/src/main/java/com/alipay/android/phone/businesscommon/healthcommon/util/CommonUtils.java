package com.alipay.android.phone.businesscommon.healthcommon.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.healthcommon.log.ConfigModel;
import com.alipay.mobile.healthcommon.stepcounter.APStepInfo;
import com.alipay.mobile.healthcommon.stepcounter.APStepProcessor;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day, boot-time, speed and config helpers of the step counter.
 */
public class CommonUtils {

    /** True when both times fall on the same local calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Wall-clock time of the last boot. */
    public static long getBootTimeMillis() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * True when the steps between the two readings could have been walked in the time between them:
     * at most fastestStepPerSecond a second, and within stepsVerifyTimespan seconds also no more than
     * fastestStepPerSecondLess in all.
     */
    public static boolean verifySpeed(Context context, APStepInfo last, APStepInfo now) {
        int steps = now.getSteps() - last.getSteps();
        long seconds = Math.abs(now.getTime() - last.getTime()) / 1000;
        if (steps <= 0) {
            return true;
        }
        if (seconds < ConfigModel.stepsVerifyTimespan && steps > ConfigModel.fastestStepPerSecondLess) {
            return false;
        }
        return steps <= Math.max(seconds, 1) * ConfigModel.fastestStepPerSecond;
    }

    /** Today's first saved reading, or null. */
    public static APStepInfo getTodayStepInfo(Context context) {
        return APStepProcessor.getFirstStepToday(context);
    }

    /** The config service's value of the key; null without the service. */
    public static String getConfigValue(String key) {
        MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        ConfigService configService = microContext.findServiceByInterface(ConfigService.class.getName());
        return configService == null ? null : configService.getConfig(key);
    }

    /** True while a login or guide screen is on top. */
    public static boolean isLoginGuideActivity() {
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        if (agent == null || agent.getMicroApplicationContext() == null) {
            return false;
        }
        WeakReference<Activity> top = agent.getMicroApplicationContext().getTopActivity();
        Activity activity = top == null ? null : top.get();
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getSimpleName();
        return name.endsWith("LoginActivity") || name.endsWith("GuideActivity");
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(time));
    }
}
