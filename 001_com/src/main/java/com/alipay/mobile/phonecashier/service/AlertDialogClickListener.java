/*
 * Dialog button handler that passes its stored trade text and activity to
 * PhoneCashierUtil.handleDialogClick and then dismisses the dialog, whichever button was pressed.
 */
package com.alipay.mobile.phonecashier.service;

import android.app.Activity;
import android.content.DialogInterface;

import com.alipay.mobile.phonecashier.service.util.PhoneCashierUtil;

final class AlertDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final PhoneCashierServiceImpl serviceImpl;
    final String tradeInfo;

    AlertDialogClickListener(PhoneCashierServiceImpl phoneCashierServiceImpl, String str, Activity activity) {
        this.serviceImpl = phoneCashierServiceImpl;
        this.tradeInfo = str;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is never read, so every button of the dialog takes this same path,
        // and the util call always runs before dismiss.
        PhoneCashierUtil.handleDialogClick(this.tradeInfo, this.activity);
        dialogInterface.dismiss();
    }
}
