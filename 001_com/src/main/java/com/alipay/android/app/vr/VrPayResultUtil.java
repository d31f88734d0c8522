package com.alipay.android.app.vr;

import android.os.Bundle;

import com.alipay.android.app.pay.ResultStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the cash desk's result text ("resultStatus={..};memo={..};result={..}") into the bundle
 * a VR pay hands back; a pay that ended with no text was cancelled.
 */
public class VrPayResultUtil {
    private static final Pattern FIELD = Pattern.compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;|$)");

    public static Bundle parseResult(String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultStatus", ResultStatus.CANCELED.getStatus());
        bundle.putString("memo", ResultStatus.CANCELED.getMemo());
        Matcher m = FIELD.matcher(result == null ? "" : result);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                bundle.putInt("resultStatus", Integer.parseInt(m.group(2)));
            } else {
                bundle.putString(m.group(1), m.group(2));
            }
        }
        return bundle;
    }
}
