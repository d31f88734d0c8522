package com.alipay.mobile.phonecashier.service;

import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierServcie;
import com.alipay.mobile.phonecashier.MspPayApp;

/**
 * The cash desk's entry: each boot queues one payment on PhoneCashierTaskHelper, whose worker hands
 * it to a PhoneCashierBootManager.
 */
public class PhoneCashierServiceImpl extends PhoneCashierServcie {

    @Override
    public void boot(String orderInfo, PhoneCashierCallback callback) {
        PhoneCashierTaskHelper helper = PhoneCashierTaskHelper.getInstance();
        // After an account switch the payments queued for the last account are dropped.
        if (MspPayApp.mNeedClearTask) {
            MspPayApp.mNeedClearTask = false;
            helper.exitAndClearQueue(true);
        }
        // A helper whose worker ended drops itself; the next one takes the payment.
        if (!helper.toPay(new PhoneCashierPayBean(callback, orderInfo))) {
            PhoneCashierTaskHelper.getInstance().toPay(new PhoneCashierPayBean(callback, orderInfo));
        }
    }

    /** The callback of the payment running under this biz id, or null. */
    PhoneCashierCallback getListenerByBizId(int bizId) {
        return PhoneCashierPayAssist.getInstance().getCallback(String.valueOf(bizId));
    }
}
