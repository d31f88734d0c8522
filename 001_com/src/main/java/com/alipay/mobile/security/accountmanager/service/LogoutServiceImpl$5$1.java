package com.alipay.mobile.security.accountmanager.service;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The "yes" path of the trust alert. It logs out through LogoutBiz with the second and third flags
 * true, then opens the login screen.
 */
class LogoutServiceImpl$5$1 implements Runnable {
    final LogoutServiceImpl$5 listener;

    LogoutServiceImpl$5$1(LogoutServiceImpl$5 listener) {
        this.listener = listener;
    }

    public void run() {
        // Runs on the URGENT executor. Exceptions from LogoutBiz are not caught here, unlike in
        // logoutWithToken.
        this.listener.biz.logout("Logout", true, true, this.listener.userInfo, null);
        LoggerFactory.getTraceLogger().debug("LogoutServiceImpl", "唤起登录界面");
        Bundle bundle = new Bundle();
        bundle.putBoolean("loginout", true);
        bundle.putString("LoginSource", "logout");
        this.listener.service.authService.notifyUnlockLoginApp(false, false);
        this.listener.service.authService.showActivityLogin(bundle, null);
    }
}
