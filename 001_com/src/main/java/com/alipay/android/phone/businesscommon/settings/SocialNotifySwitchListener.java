/*
 * Handles the account-message notification switch. The new state goes onto the activity and the
 * toggles are redrawn at once. Switching on applies the state to the bell service and the switch
 * fields immediately. Switching off only opens a confirmation dialog: its confirm listener applies
 * the off state and its cancel listener restores the switch to on.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.view.View;

import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.commonui.widget.APAbsTableView;

/**
 * Description: 账户消息的消息提醒设置监听器 <br>
 */
final class SocialNotifySwitchListener implements APAbsTableView.OnSwitchListener {
	final NewMsgNofifyActivity activity;

	SocialNotifySwitchListener(NewMsgNofifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSwitchListener(boolean isOn, View v) {
	    activity.socialNotifyOpen = isOn;

        // Redrawn before the dialog, so the switch already shows off while the user decides.
        activity.refreshToggles();

        if (isOn) {
            activity.notifyBellService.setSocialNotifyOpen(activity.socialNotifyOpen);
            // 保存开关数据
            activity.updateSwitchFields(Constants.KEY_SOCIAL_NOTIFY, activity.socialNotifyOpen);
        } else {
            // The cancel button gets no click listener of its own. The restore relies on the
            // cancel listener passed last, which is built with isOn false.
            activity.alert(null,
                    activity.getString(R.string.closed_you_will_not_receive_account_msg_notify),
                    activity.getString(R.string.confirm), new SocialNotifyConfirmListener(
                    this), activity.getString(R.string.cancel), null, false, true, new SocialNotifyCancelListener(
                    this, isOn));
        }
	}
}
