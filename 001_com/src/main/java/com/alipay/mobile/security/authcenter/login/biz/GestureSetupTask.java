/*
 * Wraps one GestureService.setGesture call as a Runnable, with its service, arguments and callback
 * captured at construction, so the call can be scheduled to run later.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.security.GestureCallBack;
import com.alipay.mobile.framework.service.ext.security.GestureService;

final class GestureSetupTask implements Runnable {
    final LoginBiz loginBiz;
    final GestureService gestureService;
    final Bundle gestureArgs;
    final GestureCallBack callback;

    GestureSetupTask(LoginBiz loginBiz, GestureService gestureService, Bundle gestureArgs, GestureCallBack callback) {
        this.loginBiz = loginBiz;
        this.gestureService = gestureService;
        this.gestureArgs = gestureArgs;
        this.callback = callback;
    }

    /** 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Runs on whichever thread calls run(); the callback given to the constructor receives the
        // outcome from the service.
        gestureService.setGesture(gestureArgs, callback);
    }
}
