/*
 * Runs on the confirmation dialog's confirm click. It persists the value that
 * BusinessSwitchListener already stored in businessNotifyOpen to the notify bell service, then
 * sends it to the server through the activity's uploadSwitch.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final BusinessSwitchListener owner;

	ConfirmDialogListener(BusinessSwitchListener owner) {
		this.owner = owner;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// set
		owner.activity.notifyBellService
				.setBusinessNotifyOpen(((NewMsgNofifyActivity)owner.activity).businessNotifyOpen);
		owner.activity.uploadSwitch(Constants.SWITCH_BUSINESS_NOTIFY,
				((NewMsgNofifyActivity)owner.activity).businessNotifyOpen);

	}
}
