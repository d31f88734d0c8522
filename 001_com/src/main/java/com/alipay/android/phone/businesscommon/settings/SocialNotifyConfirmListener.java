/*
 * Commits the account-message switch when the dialog is confirmed. It applies the activity's
 * current socialNotifyOpen to the bell service and then to the switch fields.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.content.DialogInterface;

/**
 * 确认的时候，保存账户消息提醒设置
 */
final class SocialNotifyConfirmListener implements
		DialogInterface.OnClickListener {
	final SocialNotifySwitchListener parent;

	SocialNotifyConfirmListener(SocialNotifySwitchListener listener) {
		this.parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The switch listener set the field to false before opening the dialog, so false is the
		// value applied here.
		parent.activity.notifyBellService
				.setSocialNotifyOpen(parent.activity.socialNotifyOpen);
		// 保存开关数据
		parent.activity.updateSwitchFields(Constants.KEY_SOCIAL_NOTIFY,
				parent.activity.socialNotifyOpen);
	}
}
