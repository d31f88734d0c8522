/*
 * Gesture callback that, when not continuing the login flow, dispatches the stored scheme URI
 * through SchemeService, finishes login and then marks the cached scheme as invalid.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import android.net.Uri;

import com.alipay.mobile.common.utils.CacheSet;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.ext.security.GestureCallBack;

final class SchemeGestureCallback implements GestureCallBack {
    
    final LoginBiz loginBiz;
    final boolean finishOnSuccess;
    final Uri schemeUri;

    SchemeGestureCallback(LoginBiz loginBiz, boolean finishOnSuccess, Uri schemeUri) {
        this.loginBiz = loginBiz;
        this.finishOnSuccess = finishOnSuccess;
        this.schemeUri = schemeUri;
    }

    /** 
     * @see com.alipay.mobile.framework.service.ext.security.GestureCallBack#onGestureResult(boolean)
     */
    @Override
    public final void onGestureResult(boolean result) {
        // With finishOnSuccess set, only goNext runs; the scheme is neither processed nor marked
        // invalid.
        if (finishOnSuccess) {
            loginBiz.goNext();
        } else {
            SchemeService schemeService = (SchemeService)loginBiz.microApplication.findServiceByInterface(SchemeService.class.getName());
            schemeService.process(schemeUri);
            
            LoginBiz.finishLogin(loginBiz);
            // The flag is written only after the URI has been processed and login finished, so the
            // scheme is handed off before it is cleared.
            CacheSet.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).putString("isValidScheme", "false");
        }
    }
}
