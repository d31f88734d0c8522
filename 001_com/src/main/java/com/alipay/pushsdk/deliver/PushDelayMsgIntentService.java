/*
 * Handles delayed push message intents on the IntentService worker thread. If an action contains
 * the delay-message marker, it first checks whether push is running. If neither the notification
 * service nor the receiver is up, it starts push initialisation and drops the intent. Otherwise it
 * reads the message key from the "perMsgId" extra. Then, while holding the
 * DelayedPushMessageManager class lock, it has the manager trigger the stored message and passes
 * the result to saveToFileIf.
 */
package com.alipay.pushsdk.deliver;

import android.app.IntentService;
import android.content.Intent;

import com.alipay.pushsdk.AliPushInterface;
import com.alipay.pushsdk.push.DelayedPushMessageManager;
import com.alipay.pushsdk.push.NotificationReceiver;
import com.alipay.pushsdk.push.NotificationService;
import com.alipay.pushsdk.push.PushAppInfo;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Date;

public class PushDelayMsgIntentService extends IntentService {
    public PushDelayMsgIntentService() {
        super("PushDelayMsgIntentService");
    }

    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            LogUtil.e("PushDelayMsgIntentService Intent is null ");
            return;
        }

        String action = intent.getAction();
        LogUtil.d("onHandleIntent: action = " + action);
        if (action == null) {
            return;
        }

        // The action is matched with contains, so any action that embeds this marker is handled
        // whatever its prefix; all other actions are ignored.
        if (action.contains(".push.action.DELAYMSG")) {
            // When push is inactive, the delayed message is not triggered on this intent; only
            // init runs, and a failing init is logged rather than thrown.
            if (!isPushActivited()) {
                try {
                    AliPushInterface.init(this);
                } catch (Exception e) {
                    LogUtil.e("PushDelayMsgIntentService start pushservice fail");
                    LogUtil.printErr(e);
                }

                return;
            }

            String msgKey = "";
            if (intent != null) {
                try {
                    msgKey = intent.getStringExtra("perMsgId");
                } catch (Exception e) {
                    LogUtil.printErr(e);
                }
            } else {
                LogUtil.d("processDelayMsg intent is null");
            }

            LogUtil.d("ACTION_PUSH_DELAYMSG get msgKey=" + msgKey);
            DelayedPushMessageManager manager = DelayedPushMessageManager.getInstance(this);
            // Trigger the delayed message stored under this key
            synchronized (DelayedPushMessageManager.class) {
                LogUtil.d("tryTriggerDelayedMsg size=" + manager.messageInfos.size() + ", msgKey=" + msgKey);
                // A missing or empty key ends handling inside the lock without touching the
                // manager's stored messages.
                if (msgKey == null || msgKey.length() == 0) {
                    return;
                }
                // The arguments are the key, false, the current message count, the user id and the
                // current time in milliseconds.
                manager.saveToFileIf(manager.tryTriggerDelayedMsg(msgKey, false, manager.messageInfos.size(),
                        new PushAppInfo(manager.context).getUserId(), new Date().getTime()));
            }
        }

    }

    private boolean isPushActivited() {
        boolean serviceStarted = NotificationService.getInstance() != null;
        if (!serviceStarted) {
            LogUtil.w("isPushActivited NotificationService not started");
        }

        boolean receiverRegistered = NotificationReceiver.isRegistered;
        if (!receiverRegistered) {
            LogUtil.w("isPushActivited NotificationReceiver not retisted");
        }

        // Either condition alone counts as active, so the caller falls back to init only when the
        // service instance is null and the receiver flag is false.
        return serviceStarted || receiverRegistered;
    }
}
