package com.alipay.mobile.security.accountmanager.service;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.security.authcenter.login.biz.LoginBiz;

/**
 * Picks a logout path for the current user. Nothing happens when there is no user.
 */
class LogoutServiceImpl$3 implements Runnable {
    final LogoutServiceImpl service;

    LogoutServiceImpl$3(LogoutServiceImpl logoutServiceImpl) {
        this.service = logoutServiceImpl;
    }

    public void run() {
        UserInfo userInfo = LogoutServiceImpl.fetchUserInfo();
        if (userInfo != null) {
            // These users log out directly, and only if LoginBiz allows it for their logon id.
            // Everyone else gets the trust prompt on the main thread.
            if (userInfo.isNoQueryPwdUser()) {
                if (LoginBiz.getInstance().canLogout(
                    LauncherApplicationAgent.getInstance().getApplicationContext(),
                    userInfo.getLogonId(), "logout")) {
                    this.service.logout();
                }
            } else {
                // Posted to the main looper because the next step shows an alert.
                new Handler(Looper.getMainLooper()).post(new LogoutServiceImpl$4(this.service, true,
                    userInfo));
            }
        }
    }
}
