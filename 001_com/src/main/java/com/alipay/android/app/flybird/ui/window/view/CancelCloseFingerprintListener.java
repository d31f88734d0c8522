package com.alipay.android.app.flybird.ui.window.view;

import android.content.DialogInterface;

/**
 * Keeps fingerprint pay open: the switch goes back on.
 */
final class CancelCloseFingerprintListener implements DialogInterface.OnClickListener {
    final FlybirdLocalViewSettingMain settingMain;

    CancelCloseFingerprintListener(FlybirdLocalViewSettingMain settingMain) {
        this.settingMain = settingMain;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        settingMain.fingerprintSwitch.setChecked(settingMain.fingerprintOpen);
    }
}
