/*
 * Runnable that builds a policy Trigger for the given trigger type, bound to the PushManager
 * instance of NotificationService.getContext(), and executes it.
 */
package com.alipay.pushsdk.push;

import android.util.Log;

import com.alipay.pushsdk.push.policy.Trigger;
import com.alipay.pushsdk.push.policy.TriggerFactory;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Threaded handling of ClientTriggerTask
 */
final class ClientTriggerTask implements Runnable {
    final ClientActionReceiver receiver;
    private String triggerType;

    public ClientTriggerTask(
            ClientActionReceiver recevier, String receivedTriggerType) {
        this.receiver = recevier;
        this.triggerType = receivedTriggerType;
    }

    public final void run() {
        try {
            // A null result from the factory is skipped, so a type it does not handle does
            // nothing.
            Trigger trigger = TriggerFactory.createTrigger(PushManager.getInstance(NotificationService.getContext()), triggerType);
            if (trigger != null) {
                trigger.execute();
            }
        } catch (Exception e) {
            // Exceptions are swallowed, and the stack trace is logged only when verbose logging is
            // enabled.
            if (LogUtil.canLog(Log.VERBOSE)) {
                LogUtil.LogOut(Log.VERBOSE, ClientActionReceiver.TAG, Log.getStackTraceString(e));
            }
        }
    }
}
