/*
 * After a pause of about 300 ms, marks the login check as failed and wakes the thread waiting in
 * LoginStatusHelper.checkLoginStatus, so that wait ends with false.
 */
package com.alipay.android.app.assist;

import com.alipay.android.app.util.LogUtils;

/**
 * 所有的活动主Activity都消失
 */
final class ActivityAllStoppedTask implements Runnable {
	final ActivityAllStoppedListener listener;

	ActivityAllStoppedTask(ActivityAllStoppedListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		LogUtils.record(4, "", "LoginStatusHelper::getActivityAllStoppedCallback",
				"ActivityAllStoppedCallback start");
		try {
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			LogUtils.printExceptionStackTrace(e1);
		}
		LogUtils.record(4, "", "LoginStatusHelper::getActivityAllStoppedCallback",
				"after Thread.sleep(500)");
		// Written before notifyLoginLock so a waiter woken by this call reads false.
		listener.helper.loginResult = false;
		LogUtils.record(4, "", "LoginStatusHelper::getActivityAllStoppedCallback",
				"after set mLoginResult = false");
		listener.helper.notifyLoginLock();
		LogUtils.record(4, "", "LoginStatusHelper::getActivityAllStoppedCallback",
				"after notifyLoginLock");
	}
}
