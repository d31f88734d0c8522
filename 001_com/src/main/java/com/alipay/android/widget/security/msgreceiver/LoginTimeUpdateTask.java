/*
 * Delayed background job that writes a login time, captured when the job was created, into the
 * stored login history of the user logged in when it runs. The record is looked up by that user's
 * id under the "alipay" type; nothing is saved if none exists, and any failure is only logged.
 */
package com.alipay.android.widget.security.msgreceiver;

import android.content.Context;

import com.ali.user.mobile.db.LoginHistoryDao;
import com.ali.user.mobile.login.LoginHistory;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class LoginTimeUpdateTask implements Runnable {
    final Context context;
    /**
     * Set at construction, so the saved value is the moment of the login broadcast, not the moment
     * five seconds later when the job runs.
     */
    final long loginTime;
    final SecurityInitMsgReceiver receiver; LoginTimeUpdateTask(SecurityInitMsgReceiver r, Context context2, long currentTimeMillis) { this.receiver = r; this.context = context2; this.loginTime = currentTimeMillis; }

    public final void run() {
        try {
            LoginHistory currentLoginHistory = LoginHistoryDao.get(context).getLoginHistoryByUserId(SecurityInitMsgReceiver.getAccountService().getCurrentLoginUserId(), "alipay");
            if (currentLoginHistory != null) {
                currentLoginHistory.loginTime = loginTime;
                LoginHistoryDao.get(context).saveHistory(currentLoginHistory);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SecurityInitMsgReceiver", "update auto login time to aliuser fail", e);
        }
    }
}
