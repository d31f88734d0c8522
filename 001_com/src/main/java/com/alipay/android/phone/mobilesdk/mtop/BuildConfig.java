package com.alipay.android.phone.mobilesdk.mtop;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 200;
    public static final String VERSION_NAME = "2.0.0";

    public static final String BUNDLE_NAME = "android-phone-mobilesdk-mtop";
    public static final String BUNDLE_VERSION = "2.1.0.170228161741";

    public BuildConfig() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }
}
