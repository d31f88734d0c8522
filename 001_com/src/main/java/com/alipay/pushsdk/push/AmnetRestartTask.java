/*
 * Runnable that waits PushManager.getRestartDelay() milliseconds on its own thread, then activates
 * the connection through PushManager.activateAmnet with the delayed-activation code "cst_rad".
 */
package com.alipay.pushsdk.push;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Threaded handling of amnet restart
 */
final class AmnetRestartTask implements Runnable {
    final PushManager manager;
    
    AmnetRestartTask(PushManager paramPushManager) {
        manager = paramPushManager;
    }
    
    public final void run() {
        try {
            // An interrupted or failed sleep is only logged, so activation still happens, just
            // sooner.
            Thread.sleep(PushManager.getRestartDelay());
        } catch (Exception localException) {
            LogUtil.printErr(localException);
        }
        LogUtil.d("delayRestartAmnet");
        manager.activateAmnet("cst_rad");//连接激活，延时激活
    }
}
