package com.alipay.mobile.quinox.classloader;

import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * Creates one bundle's class loader on the serial factory thread; the creator's waiters wait on
 * this task and are woken once the loader is registered.
 */
final class BundleLoaderTask implements Runnable {

    final BundleClassLoaderCreator creator;
    final Bundle2 bundle;

    BundleLoaderTask(BundleClassLoaderCreator creator, Bundle2 bundle) {
        this.creator = creator;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        BundleClassLoader loader = null;
        try {
            HostClassLoader host = creator.hostClassLoader;
            loader = new BundleClassLoader(bundle, host.bundleManager.getPluginsOptDir(), host.getLibPath(), host);
        } catch (Throwable t) {
            TraceLogger.e("BundleClassLoader", "create " + bundle, t);
        }
        if (loader != null) {
            new LoaderCreationRunnable(creator, creator.bundleManager, this, loader).run();
        } else {
            creator.creatingLoaders.remove(bundle.getName());
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
