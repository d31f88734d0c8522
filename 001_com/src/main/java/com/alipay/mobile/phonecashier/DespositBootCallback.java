package com.alipay.mobile.phonecashier;

import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierPaymentResult;

/**
 * The deposit payment ended, paid or not: the deposit app closes.
 */
final class DespositBootCallback implements PhoneCashierCallback {
    private final DespositApp app;

    DespositBootCallback(DespositApp app) {
        this.app = app;
    }

    @Override
    public void onInstallFailed() {
        app.destroy(null);
    }

    @Override
    public void onPaySuccess(PhoneCashierPaymentResult result) {
        app.destroy(null);
    }

    @Override
    public void onPayFailed(PhoneCashierPaymentResult result) {
        app.destroy(null);
    }
}
