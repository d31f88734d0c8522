/*
 * Implements PhoneCashierCallback with empty bodies, so install failure, pay failure and pay
 * success are all ignored; the stored MspUtilInterfaceImpl is not used here.
 */
package com.alipay.android.app.assist;

import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierPaymentResult;

final class EmptyPhoneCashierCallback implements PhoneCashierCallback {
	final MspUtilInterfaceImpl impl;

	EmptyPhoneCashierCallback(MspUtilInterfaceImpl impl) {
		this.impl = impl;
	}

	@Override
	public final void onInstallFailed() {
	}

	@Override
	public final void onPayFailed(PhoneCashierPaymentResult result) {
	}

	@Override
	public final void onPaySuccess(PhoneCashierPaymentResult result) {
	}
}
