/*
 * Adapts a PhoneCashierCallback to a single PhoneCashierExCallback. Success and failure both
 * forward the same unchanged payment result to onPayResult, so the receiver must read the outcome
 * from the result itself. An install failure produces no call at all.
 */
package com.alipay.mobile.phonecashier.service;

import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierExCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierPaymentResult;

final class PayCallbackAdapter implements PhoneCashierCallback {
    final PhoneCashierExCallback exCallback;
    final PhoneCashierServiceImpl serviceImpl;

    PayCallbackAdapter(PhoneCashierServiceImpl phoneCashierServiceImpl, PhoneCashierExCallback phoneCashierExCallback) {
        this.serviceImpl = phoneCashierServiceImpl;
        this.exCallback = phoneCashierExCallback;
    }

    @Override
    public final void onInstallFailed() {
    }

    @Override
    public final void onPaySuccess(PhoneCashierPaymentResult phoneCashierPaymentResult) {
        // A null wrapped callback is allowed, and results are then dropped without a call;
        // onPayFailed applies the same check.
        if (this.exCallback != null) {
            this.exCallback.onPayResult(phoneCashierPaymentResult);
        }
    }

    @Override
    public final void onPayFailed(PhoneCashierPaymentResult phoneCashierPaymentResult) {
        if (this.exCallback != null) {
            this.exCallback.onPayResult(phoneCashierPaymentResult);
        }
    }
}
