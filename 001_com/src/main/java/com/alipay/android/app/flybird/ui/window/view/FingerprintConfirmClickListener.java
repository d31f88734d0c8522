/*
 * Dialog button listener that closes the dialog and then asks FingerprintCashierManager to open
 * fingerprint payment. The biz id, operation and cashier callback come from the runnable's
 * checkRunnable and its setting main.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.content.DialogInterface;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierManager;

final class FingerprintConfirmClickListener implements DialogInterface.OnClickListener {
    final FingerprintDialogRunnable runnable;

    FingerprintConfirmClickListener(FingerprintDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        // mOperation must be a FlybirdIFormShower here, or the cast throws ClassCastException.
        FingerprintCashierManager.getInstance().openFingerprint(this.runnable.checkRunnable.settingMain.mBizId, (FlybirdIFormShower)this.runnable.checkRunnable.settingMain.mOperation, this.runnable.checkRunnable.settingMain.cashierCallback);
    }
}
