package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;

import java.util.Map;

/**
 * Runs trigDynamicReleaseSync with the constructor arguments unchanged, on whatever thread
 * executes this task.
 */
final class DynamicReleaseTask implements Runnable {
    final Map params;
    final boolean forceSync;
    final boolean checkOnly;
    final Context context;
    final StartTiming timing;

    DynamicReleaseTask(Context context, boolean forceSync, boolean checkOnly, StartTiming timing, Map params) {
        this.context = context;
        this.forceSync = forceSync;
        this.checkOnly = checkOnly;
        this.timing = timing;
        this.params = params;
    }

    public final void run() {
        HotPatchUtils.trigDynamicReleaseSync(this.context, this.forceSync, this.checkOnly, this.timing, this.params);
    }
}
