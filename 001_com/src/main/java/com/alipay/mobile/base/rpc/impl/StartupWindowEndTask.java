package com.alipay.mobile.base.rpc.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.LogCatLog;

/**
 * Runs when the start-up RPC window is over: the interceptor stops checking and the parts waiting
 * for the window's end hear it by local broadcast.
 */
final class StartupWindowEndTask implements Runnable {
    private final StartupRpcInterceptor interceptor;
    private final Context context;

    StartupWindowEndTask(StartupRpcInterceptor interceptor, Context context) {
        this.interceptor = interceptor;
        this.context = context;
    }

    @Override
    public void run() {
        interceptor.windowExpired = true;
        LogCatLog.i("StartupRpcInterceptor", "startup window end, time: " + System.currentTimeMillis());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(StartupRpcInterceptor.MSG_CODE_RPC_STARTUP_FINISH));
    }
}
