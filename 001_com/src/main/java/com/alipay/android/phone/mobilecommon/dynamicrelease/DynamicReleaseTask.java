/*
 * Runnable that holds the arguments for one dynamic-release trigger and, when run, passes them
 * unchanged to HotPatchUtils.trigDynamicReleaseSync on whichever thread executes it.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;

import java.util.Map;

final class DynamicReleaseTask implements Runnable {
    final Map params;
    final boolean isForce;
    final boolean isFirst;
    final Context context;
    final StartTiming timing;

    DynamicReleaseTask(Context context, boolean isForce, boolean isFirst, StartTiming timing, Map params) {
        this.context = context;
        this.isForce = isForce;
        this.isFirst = isFirst;
        this.timing = timing;
        this.params = params;
    }

    public final void run() {
        // The call is synchronous, so the executing thread stays busy until it returns.
        HotPatchUtils.trigDynamicReleaseSync(this.context, this.isForce, this.isFirst, this.timing, this.params);
    }
}
