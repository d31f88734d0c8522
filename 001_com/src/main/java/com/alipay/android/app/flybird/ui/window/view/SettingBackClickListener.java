package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

/**
 * The title's back: the page handles it, else the settings end.
 */
final class SettingBackClickListener implements View.OnClickListener {
    final FlybirdLocalViewSettingMain settingMain;

    SettingBackClickListener(FlybirdLocalViewSettingMain settingMain) {
        this.settingMain = settingMain;
    }

    @Override
    public final void onClick(View v) {
        if (!settingMain.onBack() && settingMain.mOperation != null) {
            settingMain.mOperation.exit();
        }
    }
}
