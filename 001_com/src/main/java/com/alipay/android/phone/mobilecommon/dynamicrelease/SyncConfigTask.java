/*
 * Runnable that calls RealTimeReceiver.syncDynamicReleaseConfig on whichever thread executes it.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

final class SyncConfigTask implements Runnable {
    final RealTimeReceiver receiver;

    SyncConfigTask(RealTimeReceiver receiver) {
        this.receiver = receiver;
    }

    public final void run() {
        RealTimeReceiver.syncDynamicReleaseConfig();
    }
}
