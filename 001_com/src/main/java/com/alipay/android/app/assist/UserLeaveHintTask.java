/*
 * Waits about 300 ms, then sets loginResult to false and calls notifyLoginLock, ending the pending
 * login check as failed.
 */
package com.alipay.android.app.assist;

import com.alipay.android.app.util.LogUtils;

/**
 * 监听 UserLeaveHint 回调
 * 
 */
final class UserLeaveHintTask implements Runnable {
	final UserLeaveHintListener listener;

	UserLeaveHintTask(UserLeaveHintListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		LogUtils.record(4, "", "LoginStatusHelper::getActivityUserLeaveHintCallback",
				"notifyCallback");
		try {
			// If interrupted, the pause ends early and the failure is still reported.
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			LogUtils.printExceptionStackTrace(e1);
		}
		listener.helper.loginResult = false;// 登录结果为失败
		LogUtils.record(4, "", "LoginStatusHelper::getActivityUserLeaveHintCallback",
				"after set mLoginResult = false");
		listener.helper.notifyLoginLock();// 唤醒通知登录失败
		LogUtils.record(4, "", "LoginStatusHelper::getActivityUserLeaveHintCallback",
				"after notifyLoginLock");
	}
}
