/*
 * Dialog click listener that hands its trade text and activity to
 * PhoneCashierUtil.handleDialogClick, then dismisses the dialog, whatever button was hit.
 */
package com.alipay.mobile.phonecashier.service;

import android.app.Activity;
import android.content.DialogInterface;

import com.alipay.mobile.phonecashier.service.util.PhoneCashierUtil;

final class TipDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final PhoneCashierServiceImpl serviceImpl;
    final String tradeInfo;

    TipDialogClickListener(PhoneCashierServiceImpl phoneCashierServiceImpl, String str, Activity activity) {
        this.serviceImpl = phoneCashierServiceImpl;
        this.tradeInfo = str;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked index is not consulted, so all buttons share this path, and the util call
        // precedes dismiss.
        PhoneCashierUtil.handleDialogClick(this.tradeInfo, this.activity);
        dialogInterface.dismiss();
    }
}
