/*
 * Handles the message-detail display switch. Each flip stores the new state on the activity and
 * saves it through the activity's local save; no remote call is made.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.view.View;

import com.alipay.mobile.commonui.widget.APAbsTableView;

/**
 * 
 * 切换消息详情显示开关的监听器
 *
 */
final class FlagSwitchListener implements APAbsTableView.OnSwitchListener {
    final NewMsgNofifyActivity activity;
    
    FlagSwitchListener(NewMsgNofifyActivity a) {
        this.activity = a;
    }

    @Override
    public final void onSwitchListener(boolean isOn, View v) {
        // The field is set first because the save call reads the state back from it.
        activity.showDetailOpen = isOn;
        // 保存开关数据
        activity.saveSwitchLocally(Constants.KEY_SHOW_DETAIL, activity.showDetailOpen);
    }

}
