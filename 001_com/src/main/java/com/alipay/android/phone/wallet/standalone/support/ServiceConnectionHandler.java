/*
 * Handles the binding that RpcClient starts. On connect it wraps the binder, registers the owner's
 * forwarder for results and sends the queued Bundles. On disconnect it clears both service and
 * connection, so the next dispatch binds again.
 */
package com.alipay.android.phone.wallet.standalone.support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneInterfaceStub;

final class ServiceConnectionHandler implements ServiceConnection {
	final RpcClient owner;

	private ServiceConnectionHandler(RpcClient owner) {
		this.owner = owner;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * The byte parameter is ignored; this constructor gives RpcClient package access, because the
	 * one-argument constructor is private.
	 */
	ServiceConnectionHandler(RpcClient owner, byte marker) {
		this(owner);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		StandAloneLogger.getInstance().logDebug("StandAlone_rpc", "service connected");
		owner.service = IStandAloneInterfaceStub.asInterface(service);
		try {
			// The forwarder is registered before the replay. A RemoteException ends the loop, so
			// Bundles after the failing one are not sent in this pass.
			owner.service.addCallback(owner.forwarder);
			for (Bundle bundle : owner.pendingActions) {
				owner.service.query(bundle);
				StandAloneLogger.getInstance().logDebug("StandAlone_rpc",
						"invoke pending action " + bundle);
			}
		} catch (RemoteException ex) {
			StandAloneLogger.getInstance().logError("StandAlone_rpc", "invoke failed", ex);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.service = null;
		owner.connection = null;
		StandAloneLogger.getInstance().logDebug("StandAlone_rpc", "service disconnected");
	}
}
