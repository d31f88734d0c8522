package com.alipay.android.app.smartpay;

import android.app.Activity;

import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierManager;

/**
 * Which smart ways to pay (fingerprint, wearable) the settings activity can offer while it is
 * attached.
 */
public class SmartPayInfo {
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach(Activity activity) {
        if (this.activity == activity)
            this.activity = null;
    }

    public boolean isFingerprintPay() {
        return activity != null && FingerprintCashierManager.getInstance().isDeviceSupported();
    }

    /** No watch or bracelet can be paired on this machine. */
    public boolean isWearablePay() {
        return false;
    }
}
