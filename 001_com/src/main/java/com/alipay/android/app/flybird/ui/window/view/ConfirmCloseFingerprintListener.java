package com.alipay.android.app.flybird.ui.window.view;

import android.content.DialogInterface;

import com.alipay.android.app.smartpay.ISmartPayCashierCallback;
import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierManager;

/**
 * Closes fingerprint pay; once closed the app hears it by the SMARTPAY_CLOSED broadcast.
 */
final class ConfirmCloseFingerprintListener implements DialogInterface.OnClickListener {
    final FlybirdLocalViewSettingMain settingMain;

    ConfirmCloseFingerprintListener(FlybirdLocalViewSettingMain settingMain) {
        this.settingMain = settingMain;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FingerprintCashierManager.getInstance().closeFingerprint(settingMain.mBizId, new ISmartPayCashierCallback() {
            @Override
            public void onCallback(boolean success) {
                if (success) {
                    settingMain.fingerprintOpen = false;
                    settingMain.sendSmartpayClosedBroadcast();
                }
                settingMain.refreshSettings();
            }
        });
    }
}
