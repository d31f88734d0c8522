package com.alipay.mobile.security.authcenter.app;

import com.alipay.mobile.security.authcenter.login.biz.LoginBiz;

/**
 * The login app's start, off the main thread: drops the login state when the caller asked for it,
 * tells the client that a login starts (com.alipay.security.startlogin, with the login source) and
 * hands the login to LoginBiz.
 */
final class SecurityCheckTask implements Runnable {
    final LoginApp app;

    SecurityCheckTask(LoginApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        LoginApp.clearLoginStateIfNeeded(app);
        LoginApp.sendLocalBroadcast(app, "com.alipay.security.startlogin", app.getmParams().getString("LoginSource"));
        app.loginBiz = LoginBiz.getInstance();
        app.loginBiz.startLogin(app, app.getmParams());
    }
}
