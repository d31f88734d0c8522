/*
 * Stands in for the link to a paired payment bracelet. This machine has none: an operation is answered as
 * failed, and the session the pay server hands out for the bracelet is kept in memory.
 */
package com.alipay.android.app.hardwarepay.bracelet;

import android.content.Context;

import com.alipay.mobile.framework.service.ext.phonecashier.WearDeviceCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.WearDeviceErrorCode;

import org.json.JSONObject;

import java.util.Properties;

public class BraceletOperator {
    private volatile String session;

    public void operate(Context context, JSONObject op, WearDeviceCallback callback, Properties models) {
        if (callback != null) {
            callback.onProcessFailed(WearDeviceErrorCode.SYS_ERROR, "no bracelet", null);
        }
    }

    public String loadSession() {
        return session;
    }

    public void saveSession(String session) {
        this.session = session;
    }
}
