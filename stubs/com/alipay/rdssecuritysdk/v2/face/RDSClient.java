// Stands in for the risk-data SDK's client. The real SDK collects device risk data and gives an
// encrypted "mini wua" token for each request; here the token names the device (its apdid from the
// security SDK stand-in) and the time it was made.
package com.alipay.rdssecuritysdk.v2.face;

import android.content.Context;
import android.util.Base64;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import java.nio.charset.StandardCharsets;

public class RDSClient {

    public static String getMiniWuaData(Context context) {
        String apdid = APSecuritySdk.getInstance(context).getTokenResult().apdid;
        String data = apdid + "|" + System.currentTimeMillis();
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
