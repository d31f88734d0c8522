/*
 * Handles the all-stopped callback by running an ActivityAllStoppedTask on a new thread, so the
 * caller returns at once.
 */
package com.alipay.android.app.assist;

final class ActivityAllStoppedListener implements LoginStatusHelper.ActivityAllStoppedCallback {
	final LoginStatusHelper helper;

	ActivityAllStoppedListener(LoginStatusHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onAllStopped() {
		new Thread(new ActivityAllStoppedTask(this)).start();
	}
}
