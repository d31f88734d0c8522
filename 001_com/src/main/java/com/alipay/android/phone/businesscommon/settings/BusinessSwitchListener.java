/*
 * Handles the business-message switch. It stores the new value on the activity and redraws at
 * once, then either persists it straight away (switched on) or asks for confirmation first
 * (switched off). In the off case, ConfirmDialogListener does the saving and CancelDialogListener
 * puts the toggle back; both reach the activity through this listener's activity field.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.commonui.widget.APAbsTableView;

final class BusinessSwitchListener implements APAbsTableView.OnSwitchListener {
    final NewMsgNofifyActivity activity;

    BusinessSwitchListener(NewMsgNofifyActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final void onSwitchListener(boolean isChecked, View view) {
        boolean checked = isChecked;
        activity.businessNotifyOpen = isChecked;
        activity.refreshToggles();
        // Only switching off needs confirming. businessNotifyOpen is already false at this point,
        // so the dialog's listeners decide whether that value is saved or reverted.
        boolean needConfir = !checked ;
        if(needConfir){
            activity.alert(null, activity.getString(R.string.closed_you_will_not_receive_account_msg_notify), activity.getString(R.string.confirm), new ConfirmDialogListener(BusinessSwitchListener.this), activity.getString(R.string.cancel),
                    null, Boolean.valueOf(false), Boolean.valueOf(true),new CancelDialogListener(BusinessSwitchListener.this,checked));
        }else{
            // set
            activity.notifyBellService.setBusinessNotifyOpen(activity.businessNotifyOpen);
            activity.uploadSwitch(Constants.SWITCH_BUSINESS_NOTIFY, activity.businessNotifyOpen);
        }
    }
}
