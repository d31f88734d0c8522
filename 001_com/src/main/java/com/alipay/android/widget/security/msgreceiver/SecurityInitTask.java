/*
 * Background job that forwards the init broadcast's intent to the security init service, which it
 * looks up at run time through the receiver's application context.
 */
package com.alipay.android.widget.security.msgreceiver;

import android.content.Intent;

import com.alipay.mobile.framework.service.ext.security.SecurityInitService;

final class SecurityInitTask implements Runnable {
    final Intent intent;
    final SecurityInitMsgReceiver receiver; SecurityInitTask(SecurityInitMsgReceiver r, Intent intent) { this.receiver = r; this.intent = intent; }

    public final void run() {
        SecurityInitService securityInitService = (SecurityInitService) receiver.microApplicationContext
                .getExtServiceByInterface(SecurityInitService.class.getName());
        // If the service is not registered, the intent is dropped without any log entry.
        if (securityInitService == null) {
            return;
        }
        securityInitService.securityInit(intent);
    }
}
