/*
 * Receives the connection-state answer, and only state -1 leads to activation. On that state it
 * clears PushManager.closed. On the first activation (AmnetAdapter.isFirstActivite) it activates
 * at once with code "cst_rai". After that, it updates the restart delay and starts
 * AmnetRestartTask on a new thread.
 */
package com.alipay.pushsdk.push;

import com.alipay.mobile.common.amnet.api.model.AskConnStateCallback;
import com.alipay.pushsdk.push.amnet.AmnetAdapter;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Imp for AskConnStateCallback, use to callback amnet current status
 */
final class ConnStateCallback implements AskConnStateCallback {
    final PushManager manager;
    
    ConnStateCallback(PushManager paramPushManager) {
        manager = paramPushManager;
    }

    public final void callback(int paramInt) {
        boolean shouldAcitive = true;
        // Any state other than -1 leaves everything untouched.
        if (paramInt !=- 1) {
            shouldAcitive = false;
        }
        boolean canActivite = AmnetAdapter.isFirstActivite;//是第一次激活强制激活
        LogUtil.d("reconnect thread ask amnet state is:" + paramInt +
            " and isShouldActiviteAmnet:" + shouldAcitive +
            " isImmeDiately:" + canActivite);
        if (shouldAcitive) {
            manager.closed = false;//关闭状态改为false
            if (!canActivite){
                // The delay is updated before the thread starts, so AmnetRestartTask sleeps for
                // the new value.
                PushManager.updateRestartDelay();
                Thread thread = new Thread(new AmnetRestartTask(manager));
                thread.start();
            } else {
                // 第一次activite的话立即激活
                manager.activateAmnet("cst_rai");//连接激活，立即
                // Cleared only after the immediate activation, so every later -1 state takes the
                // delayed path.
                AmnetAdapter.isFirstActivite = false;//仅修改首次激活
            }
        }
    }
}
