package com.alipay.android.app.smartpay.fingerprint;

import com.alipay.android.app.util.LogUtils;

/**
 * The fingerprint payment switch of the cash desk. This machine has no fingerprint sensor: the
 * device side is a plain stand-in (nothing registered, nothing verified).
 */
public class FingerprintCashierManager {
    private static final FingerprintCashierManager instance = new FingerprintCashierManager();
    private boolean verifying;

    public static FingerprintCashierManager getInstance() {
        return instance;
    }

    public boolean isVerifying() {
        return verifying;
    }

    /** Stops a fingerprint check under way. */
    public void cancelVerify() {
        verifying = false;
        LogUtils.record(4, "fingerprint", "FingerprintCashierManager.cancelVerify", "cancel");
    }
}
