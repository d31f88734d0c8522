/*
 * Hands the title of a native crash report to StartupSafeguard as a reader, but only when the test
 * flag is set and the title is non-empty.
 */
package com.alipay.mobile.quinox.startup;

import android.text.TextUtils;

import java.io.StringReader;

public class NativeCrashListener {
    public Object onReportCrash(String eventID, String title, String fileName, String error, boolean blTestTag) {
        if (!blTestTag || TextUtils.isEmpty(title)) {
            return null;
        }
        // Any failure here is swallowed; the method returns null on every path.
        try {
            StartupSafeguard.getInstance().processNativeCrashFile(new StringReader(title), true);
        } catch (Throwable e) {
        }
        return null;
    }
}
