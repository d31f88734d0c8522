package com.alipay.android.app.smartpay.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.android.app.util.LogUtils;

/**
 * Takes the user to the fingerprint service's update page.
 */
public class FingerprintCashierUpdate {
    private static final FingerprintCashierUpdate instance = new FingerprintCashierUpdate();

    public static FingerprintCashierUpdate getInstance() {
        return instance;
    }

    public void startUpdate(Context context, String url, boolean samsung, boolean force) {
        LogUtils.record(1, "fingerprint", "FingerprintCashierUpdate.startUpdate", "url:" + url + " force:" + force);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            LogUtils.printExceptionStackTrace(t);
        }
    }
}
