package com.alipay.mobile.rome.pushservice.integration;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.rome.pushservice.log.PushLogger;

/**
 * Takes what the push process hands over: "<pkg>.push.action.SHOW_NOTIFICATION" (push_show_*
 * extras) becomes a notice (PushNoticeShower); "<pkg>.push.action.SYNC_PUSH_MESSAGE" with an
 * op_type removes notices (NotificationRemover).
 */
public class RecvMsgIntentService extends IntentService {

    public RecvMsgIntentService() {
        super("RecvMsgIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (PushLogger.isEnabled()) {
            PushLogger.log(Log.INFO, "RecvMsgIntentService action=" + action);
        }
        if (action.endsWith(".push.action.SHOW_NOTIFICATION")) {
            new PushNoticeShower(this, extras).showMsg(null);
        } else if (action.endsWith(".push.action.SYNC_PUSH_MESSAGE")) {
            new NotificationRemover(this, extras).removeNotifications();
        }
    }
}
