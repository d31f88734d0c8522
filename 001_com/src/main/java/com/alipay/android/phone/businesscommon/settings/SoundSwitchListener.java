/*
 * Handles the sound switch. It logs the flip with the current user id and stores the state on the
 * activity. When the bell service is present, it also applies the state to that service, updates
 * the switch fields and redraws the toggles.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.view.View;

import com.alipay.mobile.commonui.widget.APAbsTableView;

final class SoundSwitchListener implements APAbsTableView.OnSwitchListener {
    final NewMsgNofifyActivity activity;
    
    SoundSwitchListener(NewMsgNofifyActivity a) {
        this.activity = a;
    }

    @Override
    public final void onSwitchListener(boolean isOn, View v) {
        LogAgentUtil.logSoundSwitch(activity.currentUserId, isOn);
        activity.soundOpen = isOn;
        // Without the service only the activity field changes, and nothing is applied or saved.
        if (activity.notifyBellService != null) {
            activity.notifyBellService.setSoundOpen(isOn);
            activity.updateSwitchFields(Constants.KEY_SOUND, activity.soundOpen);
            activity.refreshToggles();
        }
    }

}
