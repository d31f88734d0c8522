/*
 * On an identity verification result, sends an empty result string for the stored order id to the
 * FlybirdEventListener.
 */
package com.alipay.android.app.assist;

import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

final class VerifyIdentityCallback implements VIListenerByVerifyId {
	final MspUtilInterfaceImpl impl;
	final FlybirdEventListener listener;
	final String orderId;

	VerifyIdentityCallback(MspUtilInterfaceImpl impl,
			FlybirdEventListener listener, String orderId) {
		this.impl = impl;
		this.listener = listener;
		this.orderId = orderId;
	}

	@Override
	public final void onVerifyResult(String verifyId, String result,
			String step, VerifyIdentityResult identityResult) {
		// verifyId, result, step and identityResult are all ignored, so every outcome is sent the
		// same way.
		listener.sendVerifyResult(orderId, "");
	}
}
