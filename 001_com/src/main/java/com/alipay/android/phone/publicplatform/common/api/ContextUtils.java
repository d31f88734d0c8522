/*
 * Resolves resources through the application's bundle context for the bundle named BUNDLE_NAME, so
 * getString looks ids up there rather than in a caller's own resources.
 */
package com.alipay.android.phone.publicplatform.common.api;

import android.content.res.Resources;

import com.alipay.mobile.framework.AlipayApplication;

public class ContextUtils {
    public static final String BUNDLE_NAME = "android-phone-wallet-publicplatformcommon";

    public ContextUtils() {
    }

    public static Resources getResources() {
        return AlipayApplication.getInstance().getBundleContext().getResourcesByBundle(BUNDLE_NAME);
    }

    public static String getString(int resId) {
        return AlipayApplication.getInstance().getBundleContext().getResourcesByBundle(BUNDLE_NAME).getString(resId);
    }
}
