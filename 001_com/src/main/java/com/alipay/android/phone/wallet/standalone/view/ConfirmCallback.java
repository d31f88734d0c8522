/*
 * Invoked by ConfirmClickListener after the dialog's ensure button dismisses it.
 */
package com.alipay.android.phone.wallet.standalone.view;

public interface ConfirmCallback {
	void onConfirm();
}
