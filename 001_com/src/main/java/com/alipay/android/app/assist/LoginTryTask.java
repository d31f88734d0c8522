/*
 * Runs showActivityLogin on its own thread, stores the boolean in loginResult and then wakes the
 * waiting checkLoginStatus. If another notifier had already ended the check and login still
 * succeeded, the late success is reported as LoginSuccessWhenCanceled.
 */
package com.alipay.android.app.assist;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.LogUtils;

/**
 * 尝试登录任务
 * 
 */
final class LoginTryTask implements Runnable {

	final LoginStatusHelper helper;
	
	LoginTryTask(LoginStatusHelper helper){
		this.helper = helper;
	}
	
	/**
	 * 拉起登录并唤醒等待中的校验流程
	 */
	@Override
	public final void run() {
		LogUtils.record(4, "", "LoginStatusHelper::tryLogin",
				"start call showActivityLogin");
		// This assignment replaces whatever an earlier notifier wrote, even when the wait has
		// already ended.
		helper.loginResult = helper.showActivityLogin();
		if (helper.loginNotified && helper.loginResult) {
			helper.logTrail += "|LOGIN_SUCCESS_WHEN_CANCELED："
					+ DateUtil.getNowTime();
			StatisticManager.putFields(new LogField[] { new LogFieldError("ex",
					"LoginSuccessWhenCanceled", helper.logTrail) });
		}
		LogUtils.record(4, "", "LoginStatusHelper::tryLogin",
				"after call showActivityLogin:" + helper.loginResult);

		helper.notifyLoginLock();// 唤醒登录结果
		LogUtils.record(4, "", "LoginStatusHelper::tryLogin",
				"after call notifyLoginLock");
	}
}
