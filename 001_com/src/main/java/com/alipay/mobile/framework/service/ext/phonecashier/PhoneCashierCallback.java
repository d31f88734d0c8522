package com.alipay.mobile.framework.service.ext.phonecashier;

/**
 * Hears the end of a payment at the cash desk.
 */
public interface PhoneCashierCallback {

    void onInstallFailed();

    void onPaySuccess(PhoneCashierPaymentResult result);

    void onPayFailed(PhoneCashierPaymentResult result);
}
