/*
 * Runnable that logs a message and then calls APExtStepManager.notifyUpload with the flag captured
 * when the task was built, so the call runs on whichever thread or queue executes the task.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import com.alipay.mobile.common.logging.api.LoggerFactory;

final class NotifyUploadTask implements Runnable {
    /**
     * Passed to notifyUpload unchanged.
     */
    final boolean uploadFlag;
    final APExtStepManager manager;

    NotifyUploadTask(APExtStepManager aPExtStepManager, boolean z) {
        this.manager = aPExtStepManager;
        this.uploadFlag = z;
    }

    public final void run() {
        LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepManager#notifyUpload stepInfoList isEmpty " + "then startAPMainStepService");
        this.manager.notifyUpload(this.uploadFlag);
    }
}
