/*
 * Receives results from the standalone service through its callback stub and passes each Bundle on
 * to whatever callback is set on the owning RpcClient at that moment.
 */
package com.alipay.android.phone.wallet.standalone.support;

import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneServiceCallBackStub;

final class CallbackForwarder extends IStandAloneServiceCallBackStub {
	final RpcClient owner;

	CallbackForwarder(RpcClient owner) {
		this.owner = owner;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	@Override
	public final void onResult(Bundle result) {
		StandAloneLogger.getInstance().logDebug("StandAlone_rpc", "get call back " + result);
		// With no callback set, the result is only logged; a RemoteException from the target is
		// logged, not rethrown.
		if (owner.callback != null) {
			try {
				owner.callback.onResult(result);
			} catch (RemoteException e) {
				StandAloneLogger.logError("StandAlone_rpc", "call back failed", e);
			}
		}
	}
}
