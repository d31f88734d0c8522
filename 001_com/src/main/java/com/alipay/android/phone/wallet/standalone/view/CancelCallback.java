/*
 * Invoked by CancelClickListener after the dialog's cancel button cancels it.
 */
package com.alipay.android.phone.wallet.standalone.view;

public interface CancelCallback {
	void onCancel();
}
