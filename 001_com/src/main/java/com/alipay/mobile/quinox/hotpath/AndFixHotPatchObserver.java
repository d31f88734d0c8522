package com.alipay.mobile.quinox.hotpath;

import android.app.Application;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.BundleLoadObserver;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.reflect.Method;

/**
 * Applies AndFix hot patches: LauncherApplication sets up the patch manager (andFixManager,
 * loadPatchMethod); the host bundles' patches load at boot (startHookHost), each other bundle's
 * when its class loader is made.
 */
public class AndFixHotPatchObserver implements BundleLoadObserver {

    private static final String TAG = "DynamicRelease";

    public final Application application;
    public final boolean debug;
    public Object andFixManager;
    public Method loadPatchMethod;
    public Throwable setupError;

    public AndFixHotPatchObserver(LauncherApplication application, boolean debug) {
        this.application = application;
        this.debug = debug;
    }

    private void loadPatch(String bundleName, ClassLoader cl) {
        if (andFixManager == null || loadPatchMethod == null) {
            return;
        }
        try {
            loadPatchMethod.invoke(andFixManager, bundleName, cl);
        } catch (Throwable t) {
            TraceLogger.w(TAG, "loadPatch(" + bundleName + ")", t);
        }
    }

    /** Loads the patches of the bundles whose classes are in the host. */
    public void startHookHost(String[] bundleNames) {
        if (bundleNames == null) {
            return;
        }
        ClassLoader cl = application.getClass().getClassLoader();
        for (String name : bundleNames) {
            loadPatch(name, cl);
        }
    }

    @Override
    public void onBundleLoad(String bundleName, ClassLoader classLoader) {
        loadPatch(bundleName, classLoader);
    }

    public void cleanPatches() {
        if (andFixManager == null) {
            return;
        }
        try {
            andFixManager.getClass().getMethod("cleanPatches", boolean.class).invoke(andFixManager, Boolean.TRUE);
        } catch (Throwable t) {
            TraceLogger.w(TAG, "cleanPatches", t);
        }
    }
}
