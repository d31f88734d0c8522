/*
 * Restarts the app by killing its own process once it is in the background and a restart is
 * pending. The static needRestart flag gates everything. setNeedRestart updates the flag, then
 * schedules or cancels a kill task on the single shared instance, and trigKillProcess and
 * cancelKillProcess do nothing while the flag is false. The kill runs one minute after scheduling
 * through KillProcessTask unless a cancel arrives first; doKillProcess reports, flushes logs and
 * ends the process.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.os.Process;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台杀进程
 *
 */
public class KillProcess {

    /**
     * 杀进程的时机：在后台的时候
     */

    private final Runnable killTask;
    static AtomicBoolean needRestart = new AtomicBoolean(false);
    /**
     * Pending kill task; it is null when none has been scheduled, or after a cancel.
     */
    private ScheduledFuture<?> killFuture;
    private static KillProcess instance;

    private KillProcess(Context context) {
        killTask = new KillProcessTask(this, context);
    }

    /**
     * 上报、刷新日志后杀掉当前进程
     */
    void doKillProcess() {
        LoggerFactory.getMonitorLogger().mtBizReport("BIZ_FRAME", "BACK_EXIT_APP", "10000002", null);
        LoggerFactory.getTraceLogger().warn("DynamicRelease", "do kill process.");
        // Logs are flushed before the kill so the report and trace lines above are not lost with
        // the process.
        LoggerFactory.getLogContext().flush(true);
        Process.killProcess(Process.myPid());
        // System.exit runs only if the process survives killProcess.
        System.exit(10);
    }

    /**
     * Lazily creates the single instance with double-checked locking; the context passed on the
     * first call is the one handed to the kill task.
     */
    public static KillProcess getInstance(Context context) {
        if (instance == null) {
            synchronized (KillProcess.class) {
                if (instance == null) {
                    instance = new KillProcess(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置needRestart
     *
     * @param needSet true表示需要重启
     */
    public static void setNeedRestart(Context context, boolean needSet) {

        LoggerFactory.getTraceLogger().warn("DynamicRelease",
                new RuntimeException("Record: setNeedRestart(needRestart=" + needSet + ")"));

        // Both outcomes leave the flag equal to needSet: the swap succeeds when the flag held the
        // opposite value, and it changes nothing when the flag already matched.
        needRestart.compareAndSet(!needSet, needSet);

        KillProcess killProcessInstance = getInstance(context);
        if (needSet) {
            killProcessInstance.trigKillProcess();
        } else {
            killProcessInstance.cancelKillProcess();
        }
    }

    /**
     * 取消杀进程
     * @return true 取消杀进程, false 未取消杀进程
     */
    public boolean cancelKillProcess() {
        boolean cancel = false;
        if (needRestart.get()) {
            if (killFuture != null) {
                cancel = true;
                // cancel(true) allows a task that is already running to be interrupted.
                killFuture.cancel(true);
                killFuture = null;
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "cancel KillProcessTask.");
            } else {
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "cancel trig kill process, " +
                    "but killProcessFuture=null.");
            }
        }
        return cancel;
    }

    /**
     * 触发杀进程流程
     * @return true 已调度杀进程任务
     */
    public boolean trigKillProcess() {
        boolean trig = false;
        if (needRestart.get()) {
            // A future that is still pending means a kill is already queued. A cancelled or
            // finished future is replaced by a new schedule.
            if (killFuture != null && !killFuture.isCancelled() && !killFuture.isDone()) {
                //已触发，不重复调度
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "KillProcess has already triggered.");
            } else {
                killFuture = AsyncTaskExecutor.getInstance().schedule(killTask,
                        "trig_kill_process", 1L, TimeUnit.MINUTES);

                trig = true;
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "schedule KillProcessTask (1 " +
                    "minutes).");
            }
        }
        return trig;
    }



}
