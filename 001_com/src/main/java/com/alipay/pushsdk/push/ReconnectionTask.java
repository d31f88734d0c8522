/*
 * Keeps process-wide static reconnect state: an exponential backoff of wait seconds with its
 * attempt counter, and the time of the scheduled reconnect.
 */
package com.alipay.pushsdk.push;

import android.util.Log;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 重连等待时间管理
 */
public class ReconnectionTask {
    private static final String TAG = LogUtil.makeLogTag(ReconnectionTask.class);
    private static int waitSeconds = 15;
    /**
     * -1 means no attempt has been made since start or the last resetBackoff.
     */
    private static int attemptCount = -1;
    private static long reconnectTime = -1;

    public static int getAttemptCount() {
        return attemptCount;
    }

    /**
     * Successive calls return 3, 15, 30, 60, 120, 240, then 300 seconds, since 480 is capped to
     * 300 and every later doubling is capped again; each call bumps attemptCount.
     */
    public static int nextWaitSeconds() {
        switch(attemptCount){
            case -1:
                waitSeconds = 3;
                break;
            case 0:
                waitSeconds = 15;
                break;
            default:
                waitSeconds *= 2;
                break;
        }
        attemptCount++;
        if (waitSeconds >= 300) waitSeconds = 300;
        if (LogUtil.canLog(Log.DEBUG)) {
            LogUtil.LogOut(Log.DEBUG, TAG, "waiting seconds=" + waitSeconds);
        }
        return waitSeconds;
    }

    /** Time of the scheduled reconnect, -1 when none is scheduled. */
    public static void setReconnectTime(long time) {
        reconnectTime = time;
    }

    /** Milliseconds until the scheduled reconnect, -1 when none is scheduled. */
    public static long getReconnectDelay() {
        // A reconnect time already in the past gives 0 rather than a negative delay.
        return reconnectTime < 0 ? -1 : Math.max(0, reconnectTime - System.currentTimeMillis());
    }

    /**
     * The next nextWaitSeconds call starts again at 3 seconds.
     */
    public static void resetBackoff() {
        attemptCount = -1;
        waitSeconds = 3;
    }
}
