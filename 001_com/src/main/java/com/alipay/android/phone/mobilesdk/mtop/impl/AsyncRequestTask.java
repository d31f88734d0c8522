/*
 * Runnable that first registers session info on the service and then attaches a finish-listener
 * wrapper to the request builder and fires the request asynchronously. The wrapper is an inner
 * class of the service and carries the callback and response class so the result can reach the
 * caller.
 */
package com.alipay.android.phone.mobilesdk.mtop.impl;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilesdk.mtop.MtopAsyncRequestCallback;

import mtopsdk.mtop.intf.MtopBuilder;

class AsyncRequestTask implements Runnable {
    final MtopServiceImpl service;
    final MtopBuilder builder;
    final MtopAsyncRequestCallback callback;
    final Class responseClass;

    AsyncRequestTask(final MtopServiceImpl service, final MtopBuilder builder, final MtopAsyncRequestCallback callback,
                     final Class responseClass) {
        this.service = service;
        this.builder = builder;
        this.callback = callback;
        this.responseClass = responseClass;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void run() {
        // 先注册会话信息, 再发起异步请求
        service.ssoLoginToRegisterSessionInfo(null);
        MtopServiceImpl.MtopFinishListenerWrapper wrapper = service.new MtopFinishListenerWrapper(callback, responseClass, builder);
        builder.addListener(wrapper).asyncRequest();
    }
}
