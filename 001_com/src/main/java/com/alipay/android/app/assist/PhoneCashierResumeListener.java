package com.alipay.android.app.assist;

final class PhoneCashierResumeListener implements LoginStatusHelper.PhoneCashierResumeCallback {
	final LoginStatusHelper helper;

	PhoneCashierResumeListener(LoginStatusHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onPhoneCashierResume() {
		// Work moves to a new thread so the broadcast callback returns at once.
		new Thread(new PhoneCashierResumeTask(this)).start();
	}
}
