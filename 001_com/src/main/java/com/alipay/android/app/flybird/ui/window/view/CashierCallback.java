package com.alipay.android.app.flybird.ui.window.view;

import com.alipay.android.app.smartpay.ISmartPayCashierCallback;

/**
 * End of a fingerprint open started from the settings page: the switch shows the outcome.
 */
final class CashierCallback implements ISmartPayCashierCallback {
    final FlybirdLocalViewSettingMain settingMain;

    CashierCallback(FlybirdLocalViewSettingMain settingMain) {
        this.settingMain = settingMain;
    }

    @Override
    public void onCallback(boolean success) {
        if (success) {
            settingMain.fingerprintOpen = true;
        }
        settingMain.refreshSettings();
    }
}
