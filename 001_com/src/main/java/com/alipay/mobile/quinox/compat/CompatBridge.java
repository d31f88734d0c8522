package com.alipay.mobile.quinox.compat;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Differences of newer Android versions. From Android 7 the system itself adds the WebView
 * package to every app's assets as a shared library, so nothing is left to add.
 */
public class CompatBridge {

    /** True when the WebView resources need no adding on this version. */
    public static boolean addChromeResources(Application app, String callPoint, AssetManager assetManager, Method addAssetPathMethod) {
        return Build.VERSION.SDK_INT >= 24;
    }
}
