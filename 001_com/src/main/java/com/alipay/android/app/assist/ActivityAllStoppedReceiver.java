package com.alipay.android.app.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.LogUtils;

/**
 * Receives the ACTIVITY_ALL_STOPPED local broadcast: the event is added to the trail before the
 * callback, which ends the check as failed.
 */
final class ActivityAllStoppedReceiver extends BroadcastReceiver {
	final LoginStatusHelper helper;

	final LoginStatusHelper.ActivityAllStoppedCallback callback;

	ActivityAllStoppedReceiver(LoginStatusHelper helper, LoginStatusHelper.ActivityAllStoppedCallback callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtils.record(4, "", "LoginStatusHelper::registerActivityAllStopped",
				"onReceive:ActivityAllStopped");
		helper.logTrail += "|onReceive:ActivityAllStopped：" + DateUtil.getNowTime();
		callback.onAllStopped();
	}
}
