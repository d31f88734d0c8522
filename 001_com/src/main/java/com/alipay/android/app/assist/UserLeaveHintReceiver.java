/*
 * Receives the user-leave-hint local broadcast that checkLoginStatus registers, adds a timestamped
 * entry to the helper's logTrail and forwards to the UserLeaveHintCallback; the intent contents
 * are not read.
 */
package com.alipay.android.app.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.util.LogUtils;

/**
 * home键监听
 * 
 */
final class UserLeaveHintReceiver extends BroadcastReceiver {

	final LoginStatusHelper helper;
	
	final LoginStatusHelper.UserLeaveHintCallback callback;
	
	UserLeaveHintReceiver(LoginStatusHelper helper, LoginStatusHelper.UserLeaveHintCallback callback){
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtils.record(4, "", "LoginStatusHelper::registerActivityUserLeaveHint",
				"onReceive:ActivityUserLeaveHint");
		// The entry joins the trail that checkLoginStatus reset at its start.
		helper.logTrail += "|onReceive:ActivityUserLeaveHint：" + DateUtil.getNowTime();
		callback.onUserLeaveHint();
	}

}
