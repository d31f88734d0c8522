/*
 * Reacts to the end of gesture setup by steering the login flow on LoginBiz: the two bind types
 * first report a bind result, and every path except the plain continue case ends by finishing
 * login.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.alipay.mobile.framework.service.ext.security.GestureCallBack;

final class BindGestureCallback implements GestureCallBack {
    final LoginBiz loginBiz;
    final String bindType;
    final boolean finishOnSuccess;

    BindGestureCallback(LoginBiz loginBiz, String bindType, boolean finishOnSuccess) {
        this.loginBiz = loginBiz;
        this.bindType = bindType;
        this.finishOnSuccess = finishOnSuccess;
    }

    /** 
     * @see com.alipay.mobile.framework.service.ext.security.GestureCallBack#onGestureResult(boolean)
     */
    @Override
    public final void onGestureResult(boolean result) {
        // Calling equals on the literal lets a null bindType fall through to the later branches
        // instead of throwing.
        if ("registbindToFundBao".equals(bindType)) {
            loginBiz.onBindResult(finishOnSuccess);
        } else if ("registBindToCard".equals(bindType)) {
            loginBiz.onBindResult(finishOnSuccess);
        } else if (finishOnSuccess) {
            loginBiz.goNext();
            return;
        }
        LoginBiz.finishLogin(loginBiz);
    }
}
