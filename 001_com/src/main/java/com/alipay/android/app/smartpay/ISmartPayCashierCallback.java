package com.alipay.android.app.smartpay;

/**
 * Hears the end of a fingerprint or wearable open/close started from the cash desk.
 */
public interface ISmartPayCashierCallback {
    void onCallback(boolean success);
}
