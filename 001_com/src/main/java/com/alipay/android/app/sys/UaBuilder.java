package com.alipay.android.app.sys;

import android.os.Build;

import java.net.URLEncoder;

/**
 * The cash desk's user agent for its gateway requests: the client and its version, the device and
 * its system, and the mode the caller asks for (1 with a full device token, 2 without); encoded
 * for a URL when asked.
 */
public class UaBuilder {

    public String buildUa(boolean encoded, int mode) {
        String ua = GlobalContext.j() + "/" + GlobalContext.k() + " (" + Build.MODEL + "; Android "
                + Build.VERSION.RELEASE + "; " + mode + ")";
        if (!encoded)
            return ua;
        try {
            return URLEncoder.encode(ua, "UTF-8");
        } catch (Exception e) {
            return ua;
        }
    }
}
