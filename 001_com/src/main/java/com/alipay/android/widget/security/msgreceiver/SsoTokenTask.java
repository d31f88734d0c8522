/*
 * Background job, scheduled three seconds after a login broadcast, that creates an SSO token for
 * the user logged in when it runs. Any failure, including a missing account service, is logged and
 * swallowed.
 */
package com.alipay.android.widget.security.msgreceiver;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobilesecurity.taobao.sso.util.TaobaoSsoLoginUtils;

final class SsoTokenTask implements Runnable {
    final Context context;
    final SecurityInitMsgReceiver receiver; SsoTokenTask(SecurityInitMsgReceiver r, Context context) { this.receiver = r; this.context = context; }

    public final void run() {
        try {
            LoggerFactory.getTraceLogger().info("SecurityInitMsgReceiver", "login success, start create sso token");
            // Read at run time, not when the job was scheduled, so a user change during the delay
            // yields the newer id.
            String currentLoginUserId = SecurityInitMsgReceiver.getAccountService().getCurrentLoginUserId();
            TaobaoSsoLoginUtils.createSsoToken(context, currentLoginUserId);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SecurityInitMsgReceiver", "login success, but create sso token fail", e);
        }
    }
}
