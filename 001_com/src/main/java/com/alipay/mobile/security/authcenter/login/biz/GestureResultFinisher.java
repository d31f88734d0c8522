/*
 * Gesture callback that either advances the login flow or finishes it, chosen by the flag fixed at
 * construction.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.alipay.mobile.framework.service.ext.security.GestureCallBack;

final class GestureResultFinisher implements GestureCallBack {
    
    final LoginBiz loginBiz;
    final boolean finishOnSuccess;

    GestureResultFinisher(LoginBiz loginBiz, boolean finishOnSuccess) {
        this.loginBiz = loginBiz;
        this.finishOnSuccess = finishOnSuccess;
    }

    /** 
     * @see com.alipay.mobile.framework.service.ext.security.GestureCallBack#onGestureResult(boolean)
     */
    @Override
    public final void onGestureResult(boolean result) {
        // The branch depends on finishOnSuccess alone, so the same path runs whatever boolean the
        // gesture service reports.
        if (finishOnSuccess) {
            loginBiz.goNext();
        } else {
            LoginBiz.finishLogin(loginBiz);
        }
    }
}
