/*
 * Runnable that syncs fingerprint status through FingerprintCashierManager and only then refreshes
 * the setting main, so the refresh reads the state left by the sync.
 */
package com.alipay.android.app.flybird.ui.window.view;

import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierManager;

final class FingerprintUpdateTask implements Runnable {
    final FlybirdLocalViewSettingMain settingMain;

    FingerprintUpdateTask(FlybirdLocalViewSettingMain flybirdLocalViewSettingMain) {
        this.settingMain = flybirdLocalViewSettingMain;
    }

    @Override
    public final void run() {
        FingerprintCashierManager.getInstance().syncStatus(this.settingMain.mContext, null);
        this.settingMain.refreshSettings();
    }
}
