/*
 * Sends action Bundles to StandAloneService in the same package over a bound interface. sendAction
 * tags each Bundle with its action, and dispatchAction either calls the bound service at once or
 * queues the Bundle and starts a bind. ServiceConnectionHandler fills in service and replays the
 * queue on connect, and CallbackForwarder relays results to the public callback. disconnect
 * removes the forwarder, unbinds and drops the singleton, so the next getInstance starts fresh.
 */
package com.alipay.android.phone.wallet.standalone.support;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneInterface;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneServiceCallBack;
import com.alipay.android.phone.wallet.inwallet.service.StandAloneService;

import java.util.AbstractQueue;
import java.util.concurrent.LinkedBlockingDeque;

public final class RpcClient {
	private static RpcClient instance;

	/**
	 * Null until the binding connects and again after it disconnects; dispatchAction uses it to
	 * choose between calling directly and queuing.
	 */
	IStandAloneInterface service;

	/**
	 * Non-null while a bind is requested or held, so waiting for the service never issues a second
	 * bindService.
	 */
	ServiceConnection connection;

	IStandAloneServiceCallBack forwarder = new CallbackForwarder(this);

	/**
	 * Holds the Bundles sent before the service is bound; ServiceConnectionHandler iterates them
	 * on connect.
	 */
	AbstractQueue<Bundle> pendingActions = new LinkedBlockingDeque<Bundle>();

	public IStandAloneServiceCallBack callback;

	Context context;

	private RpcClient() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	public static RpcClient getInstance() {
		synchronized (RpcClient.class) {
			if (instance == null)
				instance = new RpcClient();
			return instance;
		}
	}

	private boolean dispatchAction(Context context, Bundle actionBundle) {
		if (service == null) {
			pendingActions.add(actionBundle);
			StandAloneLogger.getInstance().logDebug("StandAlone_rpc", "add pending action " + actionBundle);
			// While a bind is already pending, later actions only join the queue.
			if (connection == null) {
				Intent service = new Intent(context, StandAloneService.class);
				service.setPackage(context.getPackageName());
				connection = new ServiceConnectionHandler(this, (byte) 0);
				context.bindService(service, connection, Context.BIND_AUTO_CREATE);
			}
		} else {
			try {
				service.query(actionBundle);
				StandAloneLogger.getInstance().logDebug("StandAlone_rpc", "invoke action directly" + actionBundle);
			} catch (RemoteException e) {
				StandAloneLogger.getInstance().logError("StandAlone_rpc", "invoke " + actionBundle + " failed", e);
			}
		}
		// Returns true whether the action was sent, queued or failed remotely.
		return true;
	}

	public void sendAction(Context context, String action, Bundle params) {
		this.context = context;
		// The caller's Bundle is copied before ACTION_KEY is added, so params keeps no such key;
		// null params gives a Bundle holding only the action.
		Bundle bundle = params == null ? new Bundle() : new Bundle(params);
		bundle.putString("ACTION_KEY", action);
		dispatchAction(context, bundle);
	}

	public static void disconnect() {
		synchronized (RpcClient.class) {
			if (instance != null && instance.context != null && instance.connection != null) {
				try {
					// A failure here, including service still being null while the bind is
					// pending, is caught and logged, and the instance is dropped anyway.
					instance.service.removeCallback(instance.forwarder);
					instance.context.unbindService(instance.connection);
				} catch (Throwable e) {
					StandAloneLogger.getInstance().logError("StandAlone_rpc", "", e);
				}
			}
			instance = null;
		}
	}

}
