package com.alipay.android.app.smartpay.fingerprint;

import android.content.Context;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.smartpay.ISmartPayCashierCallback;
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

    /** No sensor: the settings page shows no fingerprint item. */
    public boolean isDeviceSupported() {
        return false;
    }

    /** Whether this user's fingerprint is registered with the authenticator. */
    public boolean isRegistered() {
        return false;
    }

    public boolean isSamsung() {
        return false;
    }

    public String getInitError() {
        return null;
    }

    public String getUpdateUrl() {
        return null;
    }

    public String getForceUpdateUrl() {
        return null;
    }

    public String getSecondUpdateUrl() {
        return null;
    }

    /** Local fingerprint data against the account: 0/-1 not matched, 1 changed, 2 fine. */
    public int checkUserStatus(Context context) {
        return 2;
    }

    public void syncStatus(Context context, ISmartPayCashierCallback callback) {
        if (callback != null)
            callback.onCallback(false);
    }

    /** Opening needs a sensor to register on; the callback hears it failed. */
    public void openFingerprint(int bizId, FlybirdIFormShower shower, ISmartPayCashierCallback callback) {
        LogUtils.record(4, "fingerprint", "FingerprintCashierManager.openFingerprint", "no fingerprint sensor");
        if (callback != null)
            callback.onCallback(false);
    }

    public void closeFingerprint(int bizId, ISmartPayCashierCallback callback) {
        if (callback != null)
            callback.onCallback(true);
    }
}
