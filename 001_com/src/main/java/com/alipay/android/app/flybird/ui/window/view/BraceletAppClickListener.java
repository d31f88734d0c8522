/*
 * Click listener that starts the bracelet app through the PhonecashierMspEngine singleton.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

import com.alipay.android.app.plugin.manager.PhonecashierMspEngine;

final class BraceletAppClickListener implements View.OnClickListener {
    final FlybirdLocalViewSettingMain settingMain;

    BraceletAppClickListener(FlybirdLocalViewSettingMain flybirdLocalViewSettingMain) {
        this.settingMain = flybirdLocalViewSettingMain;
    }

    @Override
    public final void onClick(View v) {
        // The setting main's isRepeatClick check filters clicks first, and a repeat click does
        // nothing.
        if (!FlybirdLocalViewSettingMain.isRepeatClick(this.settingMain)) {
            PhonecashierMspEngine.getInstance().startBraceletApp();
        }
    }
}
