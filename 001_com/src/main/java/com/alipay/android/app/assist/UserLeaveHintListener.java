package com.alipay.android.app.assist;

final class UserLeaveHintListener implements LoginStatusHelper.UserLeaveHintCallback {
	final LoginStatusHelper helper;

	UserLeaveHintListener(LoginStatusHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onUserLeaveHint() {
		// Work moves to a new thread so the broadcast callback returns at once.
		new Thread(new UserLeaveHintTask(this)).start();
	}
}
