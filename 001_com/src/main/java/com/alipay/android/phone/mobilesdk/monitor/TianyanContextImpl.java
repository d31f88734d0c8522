/*
 * Feeds framework lifecycle events into monitoring. An activity resume starts a smoothness watch.
 * A leave hint stops that watch, marks the framework as background once, and records uptime and
 * elapsed-realtime starting points. Unless monitor_FrameworkBgDisable is "1", the leave hint also
 * registers four FrameworkBackgroundJob instances on APMTimer, and it always logs step history and
 * flushes traffic logs. Returning to the foreground clears the background flag, stores the clock
 * readings and drops the jobs, with the ClientAutoEventHandler and FrameworkBackgroundHandler
 * singletons carrying this state between calls. onPipelineClientStartup separately reports one
 * startup auto event built from MonitorFactory timestamps.
 */
package com.alipay.android.phone.mobilesdk.monitor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.monitor.handlers.AbstractBackgroundJob;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ClientAutoEventHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.FrameworkBackgroundHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.FrameworkBackgroundJob;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerHandler;
import com.alipay.mobile.logmonitor.util.sensor.PedometerMonitor;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.tianyan.mobilesdk.TianyanContext;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.Date;

public class TianyanContextImpl implements TianyanContext {

    private Context context;

    public TianyanContextImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onFrameworkActivityResume(String activityName) {
        // This is paired with stopSmoothnessWatch in onFrameworkActivityUserLeavehint; the
        // activity name identifies which screen the watch belongs to.
        ClientMonitorAgent.getAPMAgent().startSmoothnessWatch(activityName);
    }

    /**
     * Marks the framework as being in background and registers the background jobs.
     */
    @Override
    public void onFrameworkActivityUserLeavehint() {
        ClientMonitorAgent.getAPMAgent().stopSmoothnessWatch();

        // The enabled flag means only the first leave hint after a foreground change updates the
        // clocks and the background flag. Later hints still reach the job scheduling below.
        ClientAutoEventHandler clientAutoEventHandler = ClientAutoEventHandler.getInstance();
        /** If enabled, which means that leavehint has already been processed for one time. */
        if (!clientAutoEventHandler.enabled) {
            clientAutoEventHandler.enabled = true;
            // we start each of timestamps
            if (clientAutoEventHandler.uptimeSpan > 0) {
                clientAutoEventHandler.createdUptime = SystemClock.uptimeMillis();
                clientAutoEventHandler.uptimeSpan = 0;
            } else {
                LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportFrameworkBackground: uptime error");
            }
            if (clientAutoEventHandler.elapsedSpan > 0) {
                clientAutoEventHandler.createdElapsed = SystemClock.elapsedRealtime();
                clientAutoEventHandler.elapsedSpan = 0;
            } else {
                LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportFrameworkBackground: elasped error");
            }
            TianyanLoggingDelegator.setFrameworkBackground(true);
        }

        FrameworkBackgroundHandler bgHandler = FrameworkBackgroundHandler.getInstance();
        LoggerFactory.getTraceLogger().info("FrameworkBackgroundHandler", "onFrameworkBackground, register background jobs");

        /**< Skip scheduling when the background jobs are disabled by config */
        {
            int ordinal = 0;
            // Unlike the MonitorBackgroundDelegate path, the parsed level stays in a local and is
            // not stored on the handler. A value of "1" skips scheduling; any other value,
            // including an unparseable one, schedules.
            String disableStr = TianyanLoggingStatus.getConfigValueByKey("monitor_FrameworkBgDisable", "0");
            if (!TextUtils.isEmpty(disableStr)) {
                try {
                    ordinal = Integer.parseInt(disableStr);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("FrameworkBackgroundHandler", e);
                }
            }
            /** Configuration value is 1, which indicates that strategy disabled */
            if (ordinal != 1) {
                // All four previous jobs are passed to AbstractBackgroundJob.schedule before new
                // ones replace them, just as in the foreground path.
                AbstractBackgroundJob.schedule(bgHandler.oneMinuteJob);
                AbstractBackgroundJob.schedule(bgHandler.fiveMinuteJob);
                AbstractBackgroundJob.schedule(bgHandler.fifteenMinuteJob);
                AbstractBackgroundJob.schedule(bgHandler.oneHourJob);

                // Levels 1, 2, 3 and 9 pair with the delays ONE_MINUTE, FIVE_MINUTES,
                // FIFTEEN_MINUTES and ONE_HOUR below.
                bgHandler.oneMinuteJob = new FrameworkBackgroundJob(bgHandler.context, 1);
                bgHandler.fiveMinuteJob = new FrameworkBackgroundJob(bgHandler.context, 2);
                bgHandler.fifteenMinuteJob = new FrameworkBackgroundJob(bgHandler.context, 3);
                bgHandler.oneHourJob = new FrameworkBackgroundJob(bgHandler.context, 9);

                APMTimer.getInstance().registerDelayed(bgHandler.oneMinuteJob, FrameworkBackgroundHandler.ONE_MINUTE);
                APMTimer.getInstance().registerDelayed(bgHandler.fiveMinuteJob, FrameworkBackgroundHandler.FIVE_MINUTES);
                APMTimer.getInstance().registerDelayed(bgHandler.fifteenMinuteJob, FrameworkBackgroundHandler.FIFTEEN_MINUTES);
                APMTimer.getInstance().registerDelayed(bgHandler.oneHourJob, FrameworkBackgroundHandler.ONE_HOUR);
            }
        }
        // These run on every leave hint, even when the jobs are disabled by config or the enabled
        // flag was already set. Each singleton is obtained before its static call.
        PedometerMonitor.getInstance();
        PedometerMonitor.logStepHistory();
        TrafficPowerHandler.getInstance();
        TrafficPowerHandler.flushAndUploadLogs();
    }

    @Override
    public void onFrameworkBroughtToForeground() {
        ClientAutoEventHandler clientAutoEventHandler = ClientAutoEventHandler.getInstance();
        /** If disabled, which indicates that leavehint has NOT been processed */
        if (clientAutoEventHandler.enabled) {
            clientAutoEventHandler.enabled = false;
            TianyanLoggingDelegator.setFrameworkBackground(false);
            // we're about to calculate each of timestamps
            if (clientAutoEventHandler.createdUptime > 0) {
                clientAutoEventHandler.uptimeSpan = SystemClock.uptimeMillis();
                clientAutoEventHandler.createdUptime = 0;
            } else {
                LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportFrameworkForeground: uptime error");
            }
            if (clientAutoEventHandler.createdElapsed > 0) {
                clientAutoEventHandler.elapsedSpan = SystemClock.elapsedRealtime();
                clientAutoEventHandler.createdElapsed = 0;
            } else {
                LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportFrameworkForeground: elasped error");
            }
        }

        FrameworkBackgroundHandler bgHandler = FrameworkBackgroundHandler.getInstance();
        LoggerFactory.getTraceLogger().info("FrameworkBackgroundHandler", "onFrameworkForeground, unregister background jobs");

        // This runs whether or not enabled was set, so the jobs are dropped on every foreground
        // event.
        AbstractBackgroundJob.schedule(bgHandler.oneMinuteJob);
        AbstractBackgroundJob.schedule(bgHandler.fiveMinuteJob);
        AbstractBackgroundJob.schedule(bgHandler.fifteenMinuteJob);
        AbstractBackgroundJob.schedule(bgHandler.oneHourJob);

        bgHandler.oneMinuteJob = null;
        bgHandler.fiveMinuteJob = null;
        bgHandler.fifteenMinuteJob = null;
        bgHandler.oneHourJob = null;
    }

    @Override
    public void onPipelineClientStartup() {
        ClientAutoEventHandler clientAutoEventHandler = ClientAutoEventHandler.getInstance();

        // The do/while(false) has no break and only scopes the locals, so the event is built and
        // logged exactly once.
        do {
            Behavor behavor = new Behavor();
            clientAutoEventHandler.addDeviceParams(behavor);
            behavor.addExtParam("flag", MonitorFactory.getTimestampInfo().isClientStartupFirstly() ? "Firstly" : "NotFirstly");

            long timeCurr = MonitorFactory.getTimestampInfo().getClientCurrentStartupTime();
            long timePrev = MonitorFactory.getTimestampInfo().getClientPreviousStartupTime();

            String previous = clientAutoEventHandler.dateFormat.format(new Date(timePrev));
            // delta is the time between the current and previous client startups; for example,
            // startups 90,000 ms apart give a one-and-a-half-minute span to format. fromLaunch
            // below measures from the process launch's natural time instead.
            String delta = LoggingUtil.formatTimespanToHHmmssSSS(timeCurr - timePrev);

            long timeBefore = MonitorFactory.getTimestampInfo().getProcessPreviousLaunchTime();
            String prevProc = clientAutoEventHandler.dateFormat.format(new Date(timeBefore));

            behavor.addExtParam("previous", previous);
            behavor.addExtParam("prevProc", prevProc);
            behavor.addExtParam("delta", delta);

            behavor.addExtParam("fromLaunch", LoggingUtil.formatTimespanToHHmmssSSS(timeCurr - MonitorFactory.getTimestampInfo().getProcessCurrentLaunchNaturalTime()));

            // param3 "startup" tags the auto event, and the same ext params are then written to
            // the trace log under ClientAutoEventHandler.
            behavor.setParam3("startup");
            LoggerFactory.getBehavorLogger().autoEvent(behavor);

            StringBuilder sb = new StringBuilder("reportClientStartup: ").append("auto_event @ ").append("startup");
            LoggingUtil.fillBufferWithParams(sb, behavor.getExtParams(), null);
            LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", sb.toString());
        } while (false);

    }
}
