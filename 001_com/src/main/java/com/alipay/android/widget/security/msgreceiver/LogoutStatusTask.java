/*
 * Background job that stores a logout status of "false" for the user currently logged in, passing
 * no context to the helper.
 */
package com.alipay.android.widget.security.msgreceiver;

import com.alipay.mobile.security.util.TaobaoAuthUtil;

final class LogoutStatusTask implements Runnable {
    final SecurityInitMsgReceiver receiver; LogoutStatusTask(SecurityInitMsgReceiver r) { this.receiver = r; }

    public final void run() {
        TaobaoAuthUtil.setLogoutStatus(null, SecurityInitMsgReceiver.getAccountService().getCurrentLoginUserId(), "false");
    }
}
