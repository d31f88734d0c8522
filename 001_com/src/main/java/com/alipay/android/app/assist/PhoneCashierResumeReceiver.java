/*
 * Local broadcast receiver that checkLoginStatus registers for the cashier window resume action;
 * each broadcast appends a timestamped entry to the helper's logTrail, then calls the resume
 * callback. The intent contents are not read.
 */
package com.alipay.android.app.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.LogUtils;

/**
 * 收银台界面回到前台的事件
 */
final class PhoneCashierResumeReceiver extends BroadcastReceiver {
	final LoginStatusHelper helper;

	final LoginStatusHelper.PhoneCashierResumeCallback callback;

	PhoneCashierResumeReceiver(LoginStatusHelper helper,
			LoginStatusHelper.PhoneCashierResumeCallback callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtils.record(4, "", "LoginStatusHelper::registerPhoneCashierActivityResume",
				"onReceive:PhoneCashierActivityResume");
		// Added before the callback, so the entry is in the trail even if the callback ends the
		// check.
		helper.logTrail += "|onReceive:PhoneCashierActivityResume："
				+ DateUtil.getNowTime();
		callback.onPhoneCashierResume();
	}

}
