/*
 * Runnable that asks the host class loader's bundle manager to verify and recover its bundles,
 * with a debug log line before and after, so this check can run on any executor.
 */
package com.alipay.mobile.quinox.classloader;

import com.alipay.mobile.quinox.utils.TraceLogger;

public final class BundleManagerVerifyTask implements Runnable {
    final HostClassLoader hostClassLoader;
    
    public BundleManagerVerifyTask(HostClassLoader hostClassLoader) {
        this.hostClassLoader = hostClassLoader;
    }
    
    @Override
    public final void run() {
        TraceLogger.d("HostClassLoader", "BundleManager.verify() begin");
        this.hostClassLoader.bundleManager.verifyAndRecover();
        TraceLogger.d("HostClassLoader", "BundleManager.verify() end");
    }
}
