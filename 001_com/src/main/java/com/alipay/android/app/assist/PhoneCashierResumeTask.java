/*
 * After a pause of about 300 ms, sets loginResult to false and calls notifyLoginLock, so the
 * pending checkLoginStatus wait ends with a failed result.
 */
package com.alipay.android.app.assist;

import com.alipay.android.app.util.LogUtils;

/**
 * PhoneCashierResume 回调
 * 
 */
final class PhoneCashierResumeTask implements Runnable {
	final PhoneCashierResumeListener listener;

	PhoneCashierResumeTask(PhoneCashierResumeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		LogUtils.record(4, "", "LoginStatusHelper::getPhoneCashierActivityResumeCallback",
				"notifyCallback");
		try {
			// An interrupt only cuts the pause short; the failure is still written and notified.
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			LogUtils.printExceptionStackTrace(e1);
		}
		listener.helper.loginResult = false;// 登录失败
		LogUtils.record(4, "", "LoginStatusHelper::getPhoneCashierActivityResumeCallback",
				"after set mLoginResult = false");
		listener.helper.notifyLoginLock();// 登录失败，需要退出校验主流程
		LogUtils.record(4, "", "LoginStatusHelper::getPhoneCashierActivityResumeCallback",
				"after notifyLoginLock");
	}
}
