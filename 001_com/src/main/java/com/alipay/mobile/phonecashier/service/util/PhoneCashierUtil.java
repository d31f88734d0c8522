package com.alipay.mobile.phonecashier.service.util;

import android.app.Activity;

import com.alipay.android.app.util.LogUtils;
import com.alipay.mobile.phonecashier.service.PhoneCashierTaskHelper;

/**
 * What the cash desk's dialogs do when answered.
 */
public class PhoneCashierUtil {

    /** The dialog about this trade was answered: the payment is left and its screen closed. */
    public static void handleDialogClick(String tradeInfo, Activity activity) {
        LogUtils.record(4, "phonecashier", "PhoneCashierUtil.handleDialogClick", "trade " + tradeInfo);
        PhoneCashierTaskHelper.getInstance().exitPay(false);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
