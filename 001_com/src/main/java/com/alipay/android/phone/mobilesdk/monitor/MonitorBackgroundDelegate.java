/*
 * Reacts to the monitor's background and foreground transitions. On background it flushes traffic
 * consumption and may start a user diagnosis on a separate thread. Unless the config key
 * monitor_MonitorBgDisable is "1", it also replaces the two MonitorBackgroundHandler jobs with new
 * ones registered on APMTimer after one and five minutes. On foreground it clears the strict and
 * relaxed background flags and drops both jobs. The MonitorBackgroundHandler and UserDiagnostician
 * singletons share state between calls, since their job fields and lastHintTime carry over from
 * one call to the next.
 */
package com.alipay.android.phone.mobilesdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.monitor.handlers.AbstractBackgroundJob;
import com.alipay.android.phone.mobilesdk.monitor.handlers.MonitorBackgroundHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.MonitorBackgroundJob;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerHandler;
import com.alipay.mobile.logmonitor.util.UserDiagnostician;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ClientAutoEventDelegate;

final class MonitorBackgroundDelegate implements ClientAutoEventDelegate {
    final MonitorContextImpl monitorContext;
    MonitorBackgroundDelegate(MonitorContextImpl monitorContext) {
        this.monitorContext = monitorContext;
    }
    
    @Override
    public final Object onMonitorBackground(String schemeURL,
                                            Context currContext,
                                            String sourceAppID,
                                            long dateCreatedTimestamp) {
        TrafficPowerHandler.getInstance().flushTrafficConsume();

        /**< Run the user diagnosis on leave hint */
        {
            final UserDiagnostician userDiagnostician = UserDiagnostician.getInstance();
            // The do/while(false) lets each skip condition break out. A Throwable thrown inside is
            // logged, and the rest of onMonitorBackground still runs.
            do {
                try {
                    /** If disabled with diagnosis */
                    if (!LoggerFactory.getLogContext().isPositiveDiagnose()) {
                        break;
                    }

                    // The same timestamp is stored as lastHintTime and passed to the diagnosis
                    // thread. Math.abs means a clock set backwards also counts by its size, so a
                    // hint is skipped whenever the clock moved less than MIN_HINT_INTERVAL in
                    // either direction.
                    final long timer = System.currentTimeMillis();
                    /**< Only when the interval since the last hint has passed */
                    if (Math.abs(timer - userDiagnostician.lastHintTime) < UserDiagnostician.MIN_HINT_INTERVAL) {
                        break;
                    }
                    /** LeaveHint processing mark */
                    userDiagnostician.lastHintTime = timer;

                    // lastHintTime is updated before the thread starts, so a second background
                    // event inside the interval is skipped even while this diagnosis is still
                    // running.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            userDiagnostician.diagnoseOnLeaveHint(timer);
                        }
                    }, UserDiagnostician.LOG_TAG + ".leaveHint").start();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(UserDiagnostician.LOG_TAG, "processLeaveHint", e);
                }
            } while (false);
        }

        MonitorBackgroundHandler handler = MonitorBackgroundHandler.getInstance();
        LoggerFactory.getTraceLogger().info("MonitorBackgroundHandler", "onMonitorBackground, register background jobs");

        // The level is reset first so that a missing or unparseable value leaves it at 0 and the
        // jobs get scheduled. A value of "1" skips them, while "0", "2" or "abc" all schedule; for
        // "abc" the NumberFormatException is caught and the level stays 0.
        handler.currentLevel = 0;

        /**< Skip scheduling when the background jobs are disabled by config */
        {
            String disableStr = TianyanLoggingStatus.getConfigValueByKey("monitor_MonitorBgDisable", "0");
            if (!TextUtils.isEmpty(disableStr)) {
                try {
                    handler.currentLevel = Integer.parseInt(disableStr);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("MonitorBackgroundHandler", e);
                }
            }
            /** Configuration value is 1, which indicates that strategy disabled */
            if (handler.currentLevel != 1) {
                // The previous jobs are passed to AbstractBackgroundJob.schedule before the fields
                // are overwritten. On the first background entry, or after onMonitorForeground,
                // these references are null.
                AbstractBackgroundJob.schedule(handler.oneMinuteJob);
                AbstractBackgroundJob.schedule(handler.fiveMinuteJob);

                // The second argument is the job level: 1 for the one-minute job and 2 for the
                // five-minute job, matching the delays registered below.
                handler.oneMinuteJob = new MonitorBackgroundJob(handler.context, 1);
                handler.fiveMinuteJob = new MonitorBackgroundJob(handler.context, 2);

                APMTimer.getInstance().registerDelayed(handler.oneMinuteJob, MonitorBackgroundHandler.ONE_MINUTE);
                APMTimer.getInstance().registerDelayed(handler.fiveMinuteJob, MonitorBackgroundHandler.FIVE_MINUTES);
            }
        }

        return null;
    }

    @Override
    public final Object onMonitorForeground(String schemeURL,
                                            Context currContext,
                                            String sourceAppID,
                                            long dateCreatedTimestamp) {
        MonitorBackgroundHandler handler = MonitorBackgroundHandler.getInstance();
        LoggerFactory.getTraceLogger().info("MonitorBackgroundHandler", "onMonitorForeground, unregister background jobs");

        // unset the strict and relaxed background flags
        TianyanLoggingDelegator.setStrictBackground(false);
        TianyanLoggingDelegator.setRelaxedBackground(false);

        // This is the same hand-off as in onMonitorBackground. The fields are then nulled, so the
        // next background entry passes null instead of leftover jobs.
        AbstractBackgroundJob.schedule(handler.oneMinuteJob);
        AbstractBackgroundJob.schedule(handler.fiveMinuteJob);

        handler.oneMinuteJob = null;
        handler.fiveMinuteJob = null;

        return null;
    }
}
