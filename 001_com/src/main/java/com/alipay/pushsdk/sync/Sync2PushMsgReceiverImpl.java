package com.alipay.pushsdk.sync;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Hands a push message that carries sync data to the sync side of the app
 * ("<pkg>.push.action.PUSH_TO_SYNC" with "msgKey" and "syncData"), which acknowledges it.
 */
public class Sync2PushMsgReceiverImpl {

    public static void sendMsgToSync(Context context, String msgKey, String syncData) {
        Intent intent = new Intent(context.getPackageName() + ".push.action.PUSH_TO_SYNC");
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgKey", msgKey);
        intent.putExtra("syncData", syncData);
        LogUtil.d("sendMsgToSync msgKey=" + msgKey);
        context.sendBroadcast(intent);
    }
}
