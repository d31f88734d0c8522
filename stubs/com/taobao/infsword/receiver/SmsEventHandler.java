/*
 * Stands in for the SMS event handler of the risk-scan SDK's native part: hands a received SMS broadcast on to the
 * SDK's SmsIntentService, which classifies it.
 */
package com.taobao.infsword.receiver;

import android.content.Context;
import android.content.Intent;

public class SmsEventHandler {
    public void handleIntent(Context context, Intent intent) {
        if (context == null || intent == null || intent.getExtras() == null) {
            return;
        }
        Intent service = new Intent();
        service.setClassName(context, "com.ali.money.shield.mssdk.service.SmsIntentService");
        service.putExtras(intent.getExtras());
        context.startService(service);
    }
}
