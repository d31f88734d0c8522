/*
 * Bound service that exposes an ActionHandler binder to client processes and keeps their
 * registered callbacks in a RemoteCallbackList. Results produced asynchronously by the ad and
 * barcode paths come back through notifyCallbacks, which delivers one bundle to every registered
 * callback.
 */
package com.alipay.android.phone.wallet.inwallet.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneInterfaceStub;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneServiceCallBack;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

/**
 * 核心service
 */
public class StandAloneService extends Service {
	final private IStandAloneInterfaceStub binder = new ActionHandler(this);

	RemoteCallbackList<IStandAloneServiceCallBack> callbacks = new RemoteCallbackList<>();

	public StandAloneService() {
		// never true; only keeps a reference to ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * 服务端会将AD模块的一些数据，通过callback的方式返回给独立进程
	 */
	final void notifyCallbacks(Bundle result) {
		// The lock matters because RemoteCallbackList broadcasts cannot be nested; two threads
		// broadcasting at once would break the pairing of beginBroadcast and finishBroadcast.
		synchronized (this) {
			final int N = callbacks.beginBroadcast();
			for (int i = 0; i < N; i++) {
				// A failing client, such as one whose process has died, is logged and skipped so
				// the remaining clients still get the result.
				try {
					callbacks.getBroadcastItem(i).onResult(result);
					StandAloneLogger.getInstance();
					StandAloneLogger.logDebug("StandAloneService", "call back to stand alone process");
				} catch (Throwable e) {
					StandAloneLogger.getInstance();
					StandAloneLogger.logError("StandAloneService", "", e);
				}
			}
			// Must run after every item has been visited; otherwise the next beginBroadcast fails.
			callbacks.finishBroadcast();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

}
