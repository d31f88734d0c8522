/*
 * Service connection that, once bound, sends one dynamic-release request across the binder to the
 * remote request processor. The request carries the force flag, the delay flag, the start timing
 * value and the parameter map. If the remote call throws, every callback in the map is told of the
 * failure. On disconnect it wakes one thread waiting on the HotPatchUtils class monitor.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicRequestProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.transport.TransportCallback;

import java.util.Iterator;
import java.util.Map;

final class DynamicReleaseConnection implements ServiceConnection {
    /**
     * Every value must be a TransportCallback, because the failure path casts each entry value to
     * one.
     */
    final Map params;
    final boolean isForce;
    final boolean delay;
    final StartTiming timing;

    DynamicReleaseConnection(boolean isForce, boolean delay, StartTiming timing, Map params) {
        this.isForce = isForce;
        this.delay = delay;
        this.timing = timing;
        this.params = params;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // timing must be non-null, since getValue is called on it before the call crosses the
            // binder.
            IDynamicRequestProcessor.Stub.asInterface(binder).trigDynamicRelease(this.isForce, this.delay, this.timing.getValue(), this.params);
        } catch (RemoteException e) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            // Reports the failure to each callback with a null first argument, code -1 and the
            // exception's text.
            Iterator iter = this.params.entrySet().iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                ((TransportCallback) ((Map.Entry) obj).getValue()).onFailed(null, -1, LoggingUtil.throwableToString(e));
            }
        }
    }

    public final void onServiceDisconnected(ComponentName name) {
        synchronized (HotPatchUtils.class) {
            // notify wakes at most one waiting thread, and it must be called while holding the
            // class monitor or it throws IllegalMonitorStateException.
            HotPatchUtils.class.notify();
        }
    }
}
