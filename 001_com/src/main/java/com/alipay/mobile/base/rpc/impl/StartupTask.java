/*
 * Pipeline runnable that opens the interceptor's startup limit window. The pending flag makes run
 * act only on its first call; later calls write only the trace line and return.
 */
package com.alipay.mobile.base.rpc.impl;

import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class StartupTask implements Runnable
{
    final StartupRpcInterceptor interceptor;
    private boolean pending;
    
    public StartupTask(StartupRpcInterceptor paramInterceptor)
    {
        this.interceptor = paramInterceptor;
        this.pending = true;
    }
    
    @Override
    public final void run()
    {
        LoggerFactory.getTraceLogger().info("Monitor", "run:" + getClass().getSimpleName());
        if (!this.pending) {
            return;
        }
        this.pending = false;
        LogCatLog.i("StartupRpcInterceptor", "PipelineReceiver#run, time: " + System.currentTimeMillis());
        interceptor.startWindow();
    }
}
