/*
 * Handles the vibration switch. It logs the flip with the current user id and stores the state on
 * the activity. When the bell service exists, it also applies the state there, updates the switch
 * fields under the vibration key and redraws the toggles.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.view.View;

import com.alipay.mobile.commonui.widget.APAbsTableView;

final class VibrationSwitchListener implements APAbsTableView.OnSwitchListener {
    final NewMsgNofifyActivity activity;
    
    VibrationSwitchListener(NewMsgNofifyActivity a) {
        this.activity = a;
    }

    @Override
    public final void onSwitchListener(boolean isOn, View v) {

        LogAgentUtil.logShakeSwitch(activity.currentUserId, isOn);
        activity.vibrationOpen = isOn;
        // With no service, the new value stays only in the activity field.
        if (activity.notifyBellService != null) {
            activity.notifyBellService.setVibrationOpen(isOn);
            activity.updateSwitchFields(Constants.KEY_VIBRATION, activity.vibrationOpen);
            activity.refreshToggles();
        }
    }

}
