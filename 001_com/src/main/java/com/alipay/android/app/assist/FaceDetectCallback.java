/*
 * Takes a face detection response, stores its token on the MspUtilInterfaceImpl as faceSession and
 * sends that token with the order id to the FlybirdEventListener.
 */
package com.alipay.android.app.assist;

import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.mobile.security.faceauth.api.AntDetectCallback;
import com.alipay.mobile.security.faceauth.api.AntDetectResponse;

final class FaceDetectCallback implements AntDetectCallback {
	final MspUtilInterfaceImpl impl;
	final FlybirdEventListener listener;
	final String orderId;

	FaceDetectCallback(MspUtilInterfaceImpl impl,
			FlybirdEventListener listener, String orderId) {
		this.impl = impl;
		this.listener = listener;
		this.orderId = orderId;
	}

	@Override
	public final void onResult(AntDetectResponse response) {
		// Stored before the send, so the impl and the listener end up with the same token.
		impl.faceSession = response.getToken();
		listener.sendFaceResult(orderId, impl.faceSession);
	}
}
