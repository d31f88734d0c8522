package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

/**
 * Opens the pay-channel order page.
 */
final class ChannelClickListener implements View.OnClickListener {
    final FlybirdLocalViewSettingMain settingMain;

    ChannelClickListener(FlybirdLocalViewSettingMain settingMain) {
        this.settingMain = settingMain;
    }

    @Override
    public final void onClick(View v) {
        if (settingMain.mOperation != null && !FlybirdLocalViewSettingMain.isRepeatClick(settingMain)) {
            settingMain.mOperation.switchPage("setting-channel");
        }
    }
}
