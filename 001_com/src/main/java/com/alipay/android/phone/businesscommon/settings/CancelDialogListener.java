/*
 * Reverts the business switch when the confirmation dialog is cancelled. The dialog only appears
 * when the switch went off, so checked is false and !checked puts businessNotifyOpen back to true
 * before the toggles are redrawn.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
    final BusinessSwitchListener owner;
    final boolean checked;

	CancelDialogListener(BusinessSwitchListener paramBusinessSwitchListener,
			boolean paramBoolean) {
		this.owner = paramBusinessSwitchListener;
		this.checked = paramBoolean;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
		((NewMsgNofifyActivity)this.owner.activity).businessNotifyOpen = (!this.checked);
		this.owner.activity.refreshToggles();
	}
}
