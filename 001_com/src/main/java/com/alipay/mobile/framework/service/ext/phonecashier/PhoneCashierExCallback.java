package com.alipay.mobile.framework.service.ext.phonecashier;

/**
 * Hears the result of a payment, successful or not.
 */
public interface PhoneCashierExCallback {

    void onPayResult(PhoneCashierPaymentResult result);
}
