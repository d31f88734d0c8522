/*
 * Manual refresh: drops any pending message 300, then starts a new code task flagged as manual.
 */
package com.alipay.android.phone.wallet.standalone;

import android.view.View;

//刷新条码
final class RefreshClickListener implements View.OnClickListener {
	 final BarcodePayFragment host;

	RefreshClickListener(BarcodePayFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		host.uiHandler.removeMessages(300);
		BarcodePayFragment.refreshCode(host, true);
	}
}
