package com.alipay.mobile.security.accountmanager.service;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.security.util.TaobaoAuthUtil;

/**
 * Background logout task run by logout(). It signs out and then opens the login screen.
 */
class LogoutServiceImpl$1 implements Runnable {
    final LogoutServiceImpl service;

    LogoutServiceImpl$1(LogoutServiceImpl logoutServiceImpl) {
        this.service = logoutServiceImpl;
    }

    public void run() {
        UserInfo userInfo = LogoutServiceImpl.fetchUserInfo();
        if (userInfo != null) {
            // The logout status is marked before signing out, and only when a user exists.
            TaobaoAuthUtil.setLogoutStatus(null, userInfo.getUserId(), "true");
        }
        LogoutServiceImpl.logoutWithToken(null, userInfo, null, false);
        LoggerFactory.getTraceLogger().debug("LogoutServiceImpl", "唤起登录界面");
        Bundle bundle = new Bundle();
        bundle.putBoolean("loginout", true);
        bundle.putString("LoginSource", "logout");
        // authService comes from onCreate. If it was not found there, this call throws.
        this.service.authService.notifyUnlockLoginApp(false, false);
        this.service.authService.showActivityLogin(bundle, null);
    }
}
