/*
 * Deferred check that kills the process only when the app is in the background and a restart is
 * still wanted. Otherwise it cancels the pending kill.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.ActivityLifecycleCallback;

final class KillProcessTask implements Runnable {
    final KillProcess process;
    final Context context;

    KillProcessTask(KillProcess killProcess, Context context) {
        this.process = killProcess;
        this.context = context;
    }

    public final void run() {
        // Both conditions are read when the task runs, not when it is created. If the app has
        // returned to the foreground or needRestart has been cleared in the meantime, the kill is
        // cancelled.
        if (ActivityLifecycleCallback.isApplicationInBackground() && KillProcess.needRestart.get()) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", "App is in background, kill process");
            this.process.doKillProcess();
        } else {
            LoggerFactory.getTraceLogger().info("DynamicRelease", "App is not in background, cancel kill process");
            this.process.cancelKillProcess();
        }
    }
}
