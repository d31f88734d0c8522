package com.alipay.android.app.pay;

import android.os.Bundle;

/**
 * The result of an in-cashier web page: whether it succeeded and the text it returned. The
 * waiting thread is woken (notify on this object) once it is set.
 */
public class H5PayResult {
    private boolean success;
    private String result;

    /** The bundle a web page sends back through its ResultReceiver. */
    public static Bundle a(boolean success, String result) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", success);
        bundle.putString("result", result);
        return bundle;
    }

    /** Takes the result from such a bundle and wakes whoever waits on this object. */
    public void setFromBundle(Bundle bundle) {
        synchronized (this) {
            if (bundle != null) {
                success = bundle.getBoolean("success", false);
                result = bundle.getString("result");
            }
            notifyAll();
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
