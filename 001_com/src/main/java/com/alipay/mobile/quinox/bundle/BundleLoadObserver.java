package com.alipay.mobile.quinox.bundle;

/**
 * Told each time a bundle's class loader has been created.
 */
public interface BundleLoadObserver {
    void onBundleLoad(String bundleName, ClassLoader classLoader);
}
