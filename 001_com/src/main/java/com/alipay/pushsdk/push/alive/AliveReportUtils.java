/*
 * Records when the push service started, as SystemClock.elapsedRealtime() in the private
 * "AliveReport" preferences, and later turns the time since then into a Bundle that reports how
 * long the service has stayed alive. saveServiceStartTime must have run first; until then
 * getAliveTimeBundle returns null.
 */
package com.alipay.pushsdk.push.alive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * @ClassName: AliveReportUtils
 * @Description: 上报保活时长的工具类
 */
public class AliveReportUtils {
    /**
     * 记录服务启动时的系统开机时长。
     *
     * @param context 服务的Context
     */
    public static void saveServiceStartTime(Context context) {
        if (context == null) {
            return;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences("AliveReport", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Uses time since boot rather than wall-clock time, so changes to the user's clock do
            // not skew the measured duration.
            editor.putLong("serviceStartTime", SystemClock.elapsedRealtime());
            // commit() writes synchronously, so the start time is stored before this method
            // returns.
            editor.commit();
        } catch (Throwable tr) {
            LogUtil.printErr(tr);
        }
    }

    /**
     * 获取保活时长
     *
     * @return 格式如下：{"PushAliveTime":"xxxxxx"}；没有启动记录时为null
     */
    public static Bundle getAliveTimeBundle() {
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("AliveReport", Context.MODE_PRIVATE);
            long serviceStartTime = sp.getLong("serviceStartTime", 0L);
            // A missing key reads as 0, so a value that is not positive means no start was
            // recorded and null is returned. Example: saved 5000, now 65000 gives "60000"
            // milliseconds.
            if (serviceStartTime > 0) {
                long aliveTime = SystemClock.elapsedRealtime() - serviceStartTime;
                String aliveTimeStr = aliveTime + "";
                LoggerFactory.getTraceLogger().info("AliveReportUtils",
                        "aliveTime = " + aliveTimeStr);
                Bundle result = new Bundle();
                result.putString("PushAliveTime", aliveTimeStr);
                return result;
            }
        }
        return null;
    }
}
