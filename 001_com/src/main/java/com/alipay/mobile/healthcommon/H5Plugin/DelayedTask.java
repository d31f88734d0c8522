/*
 * Posted Runnable that runs one plugin step query with the stored context and loop count, passing
 * the loop count through unchanged.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import android.content.Context;

/**
 * 延迟执行一次步数查询
 */
final class DelayedTask implements Runnable {
    final Context mContext;
    final int loopNum;
    final H5HealthKitPlugin plugin;

    DelayedTask(H5HealthKitPlugin plugin, Context mContext, int loopNum) {
        this.plugin = plugin;
        this.mContext = mContext;
        this.loopNum = loopNum;
    }

    @Override
    public final void run() {
        plugin.queryStepCount(mContext, loopNum);
    }
}
