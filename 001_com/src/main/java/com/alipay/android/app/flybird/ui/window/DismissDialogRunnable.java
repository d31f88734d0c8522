/*
 * When run, dismisses the local-view adapter's dialog if one exists, logging any exception that
 * dismiss throws instead of passing it on.
 */
package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.util.LogUtils;

 final class DismissDialogRunnable implements Runnable {
	final FlybirdLocalViewActivityAdapter owner;

	DismissDialogRunnable(FlybirdLocalViewActivityAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void run() {
		if (owner.dialog != null) {
			try {
				owner.dialog.dismiss();
			} catch (Exception e) {
				LogUtils.a(e);
			}
		}
	}
}
