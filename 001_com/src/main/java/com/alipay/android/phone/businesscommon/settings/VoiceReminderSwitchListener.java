/*
 * Handles the voice reminder switch for QR-code payment arrivals. It traces the new state, stores
 * it on the activity and saves it locally; the bell service is left untouched.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.view.View;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APAbsTableView;

/**
 * Description: 二维码到账语音提醒消息设置监听器 <br>
 */
final class VoiceReminderSwitchListener implements APAbsTableView.OnSwitchListener {
	final NewMsgNofifyActivity activity;

	VoiceReminderSwitchListener(NewMsgNofifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSwitchListener(boolean isOn, View v) {
		LoggerFactory.getTraceLogger().info("NewMsgNofifyActivity", "二维码收款到账语音提醒开关状态:" + isOn);
		// Set before the save because saveSwitchLocally is given this field.
		activity.voicePlayOpen = isOn;
		// 保存开关数据
        activity.saveSwitchLocally(Constants.KEY_VOICE_PLAY, activity.voicePlayOpen);
	}
}
