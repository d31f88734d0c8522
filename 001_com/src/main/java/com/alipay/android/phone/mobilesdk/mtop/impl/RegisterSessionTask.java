/*
 * Runnable that performs session registration on the service, so registration runs on whichever
 * thread executes the task.
 */
package com.alipay.android.phone.mobilesdk.mtop.impl;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilesdk.mtop.RegisterSessionListener;

class RegisterSessionTask implements Runnable {
    final RegisterSessionListener listener;
    final MtopServiceImpl service;

    RegisterSessionTask(final MtopServiceImpl service, final RegisterSessionListener listener) {
        this.service = service;
        this.listener = listener;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void run() {
        // Unlike the request task, this passes the caller's listener on, so the caller learns of
        // success or failure.
        service.ssoLoginToRegisterSessionInfo(listener);
    }
}
