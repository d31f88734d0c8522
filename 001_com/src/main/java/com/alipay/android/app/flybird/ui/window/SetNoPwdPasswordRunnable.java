/*
 * When run, switches the local-view adapter to the setting-nopwd-password page.
 */
package com.alipay.android.app.flybird.ui.window;

final class SetNoPwdPasswordRunnable implements Runnable {
	final FlybirdLocalViewActivityAdapter owner;

	SetNoPwdPasswordRunnable(FlybirdLocalViewActivityAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void run() {
		owner.switchPage("setting-nopwd-password");
	}
}
