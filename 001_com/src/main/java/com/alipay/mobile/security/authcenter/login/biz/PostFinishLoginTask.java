package com.alipay.mobile.security.authcenter.login.biz;

import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;

/**
 * The client's part of a successful login, off the login SDK's thread: the user becomes the
 * client's logged-in user, the SDK closes its screen, and the login goes on.
 */
final class PostFinishLoginTask implements Runnable {
    final LoggingLoginCaller caller;
    final UnifyLoginRes res;
    final AbsNotifyFinishCaller finishCaller;

    PostFinishLoginTask(LoggingLoginCaller caller, UnifyLoginRes res, AbsNotifyFinishCaller finishCaller) {
        this.caller = caller;
        this.res = res;
        this.finishCaller = finishCaller;
    }

    @Override
    public void run() {
        caller.loginBiz.onLoginSuccess(res);
        finishCaller.notifyFinish();
        caller.loginBiz.goNext();
    }
}
