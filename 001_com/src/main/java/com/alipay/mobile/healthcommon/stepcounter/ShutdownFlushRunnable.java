/*
 * Flushes the ext step manager's pending step data; the start-command handler posts it as a
 * delayed task for device_shutdown_by_push.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;

final class ShutdownFlushRunnable implements Runnable {
    final Context context;
    final StartCommandRunnable owner;

    ShutdownFlushRunnable(StartCommandRunnable owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        APExtStepManager.getInstance(this.context).flush();
    }
}
