/*
 * Binds to the DynamicReleaseProcessService in this package and lets a caller block until the
 * binder arrives, then hands back an IDynamicReleaseProcessor. requestConnection starts the bind
 * and returns at once. getProcessor waits on the connection's own monitor until onServiceConnected
 * stores the interface and calls notifyAll. releaseConnection unbinds. Each instance gets a
 * sequence number, which toString shows so connections can be told apart in logs.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.IDynamicReleaseProcessor;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class ProcessServiceConnection implements ServiceConnection {
    /**
     * Counter shared by all instances; each constructor increments it first, so ids start at 1.
     */
    private static int instanceCount = 0;
    private final int id;
    private IDynamicReleaseProcessor processor;
    /**
     * volatile so that getProcessor, running on another thread, sees the value set right after
     * bindService.
     */
    private volatile boolean bindFailed;

    ProcessServiceConnection() {
        int i = instanceCount + 1;
        instanceCount = i;
        this.id = i;
    }

    public static ProcessServiceConnection requestConnection(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessService");
        ProcessServiceConnection conn = new ProcessServiceConnection();
        // BIND_AUTO_CREATE starts the service if it is not running. A false result means no
        // connection callback will come, so the result is recorded to stop getProcessor from
        // waiting.
        boolean bindResult = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        conn.bindFailed = !bindResult;
        LoggerFactory.getTraceLogger().debug("DynamicRelease",
                "ProcessServiceConnection.request() bind service: connection=" + conn + ", bindResult=" + bindResult);
        return conn;
    }

    public static void releaseConnection(Context context, ProcessServiceConnection conn) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "ProcessServiceConnection.release() unbind service: connection=" + conn);
        // A null connection is only logged, not unbound.
        if (conn != null) {
            context.unbindService(conn);
        }
    }

    // waits for the service connection when it is not established yet
    public final IDynamicReleaseProcessor getProcessor() {
        // Blocks until onServiceConnected calls notifyAll, unless binding failed, in which case it
        // returns null at once. On interrupt it logs and returns the
        // current field, which may still be null. Android delivers connection callbacks on the
        // main thread, so calling this there would wait forever.
        IDynamicReleaseProcessor processor = this.processor;
        if (processor == null) {
            synchronized (this) {
                processor = this.processor;
                // The field is checked again under the lock so that a callback arriving between
                // the first read and entering synchronized is not missed. notifyAll runs under the
                // same lock, so it cannot fall between this check and wait.
                if (processor == null && !this.bindFailed) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        LoggerFactory.getTraceLogger().error("DynamicRelease", e);
                    }
                }
            }
        }

        // Re-reads the field instead of returning the local copy, so a waiter that was woken gets
        // the value stored by onServiceConnected.
        return this.processor;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected(resId=" + name + ", service=" + service + ")");

        // Stored before notifyAll so that woken waiters find it already set.
        processor = IDynamicReleaseProcessor.Stub.asInterface(service);
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected(mIDynamicReleaseApplyService=" + processor + ")");

        synchronized (this) {
            this.notifyAll();
        }
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected() -> notifyAll()");
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        // Cleared so that later getProcessor calls block again until a reconnect instead of
        // returning the disconnected interface.
        this.processor = null;
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "onServiceConnected(resId=" + componentName + ")");
    }

    public final String toString() {
        return "ProcessServiceConnection(" + this.id + ")";
    }
}
