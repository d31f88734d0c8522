/*
 * Invoked by PopupDismissListener each time the popup menu is dismissed.
 */
package com.alipay.android.phone.wallet.standalone.view;

public interface DismissCallback {
	void onDismiss();
}
