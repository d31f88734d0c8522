/*
 * Dialog click handler that forwards the saved trade text and activity to
 * PhoneCashierUtil.handleDialogClick and then closes the dialog, for any button pressed.
 */
package com.alipay.mobile.phonecashier.service;

import android.app.Activity;
import android.content.DialogInterface;

import com.alipay.mobile.phonecashier.service.util.PhoneCashierUtil;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final PhoneCashierServiceImpl serviceImpl;
    final String tradeInfo;

    ConfirmDialogClickListener(PhoneCashierServiceImpl phoneCashierServiceImpl, String str, Activity activity) {
        this.serviceImpl = phoneCashierServiceImpl;
        this.tradeInfo = str;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The handler ignores the button index, so positive and negative buttons act alike, and
        // the util call happens before dismiss.
        PhoneCashierUtil.handleDialogClick(this.tradeInfo, this.activity);
        dialogInterface.dismiss();
    }
}
