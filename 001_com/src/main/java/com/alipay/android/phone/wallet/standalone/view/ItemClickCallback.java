/*
 * Receives the zero-based index of the PopupMenu row the user clicked.
 */
package com.alipay.android.phone.wallet.standalone.view;

public interface ItemClickCallback {
	void onItemSelected(int position);
}
