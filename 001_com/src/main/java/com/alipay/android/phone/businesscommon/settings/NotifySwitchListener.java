/*
 * Handles the feed notification switch. It records the state on the activity, saves it locally
 * under the feeds key, and then logs the flip.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.view.View;

import com.alipay.mobile.commonui.widget.APAbsTableView;

/**
 * 
 * 切换消息提醒开关的监听器
 * 
 */
final class NotifySwitchListener implements APAbsTableView.OnSwitchListener {
	final NewMsgNofifyActivity activity;
	
	NotifySwitchListener(NewMsgNofifyActivity a) {
        this.activity = a;
    }
	
	@Override
	public final void onSwitchListener(boolean isOn, View v) {
		activity.feedsNotifyOpen = isOn;
		// 保存开关数据
        activity.saveSwitchLocally(Constants.KEY_FEEDS_NOTIFY, activity.feedsNotifyOpen);
		// Logging runs last and uses the raw switch value, not the activity field.
		LogAgentUtil.logFeedPush(isOn);
	}
}
