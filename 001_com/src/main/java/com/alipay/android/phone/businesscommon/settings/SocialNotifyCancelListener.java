/*
 * Restores the account-message switch when its confirmation dialog is cancelled.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.content.DialogInterface;

/**
 * 取消的时候，恢复账户消息提醒设置
 */
final class SocialNotifyCancelListener implements
		DialogInterface.OnCancelListener {
	final SocialNotifySwitchListener parent;
	final boolean isOn;

	SocialNotifyCancelListener(SocialNotifySwitchListener listener,
			boolean isOn) {
		this.parent = listener;
		this.isOn = isOn;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The switch listener builds this with isOn false, so this line sets the field back to
		// true before refreshToggles redraws the switches.
		parent.activity.socialNotifyOpen = !isOn;
		parent.activity.refreshToggles();
	}
}
