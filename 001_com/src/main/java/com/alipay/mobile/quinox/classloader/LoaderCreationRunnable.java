/*
 * Completes creation of one bundle's class loader. It registers the loader with the BundleManager,
 * stores it in the owner's cache unless the bundle disables caching, removes the in-flight entry
 * and wakes the threads waiting on the creation lock.
 */
package com.alipay.mobile.quinox.classloader;

import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashSet;

final class LoaderCreationRunnable implements Runnable {
    final BundleClassLoaderCreator owner;
    private final BundleClassLoader loader;
    private final BundleLoaderTask creationLock;
    private final BundleManager bundleManager;

    LoaderCreationRunnable(BundleClassLoaderCreator owner, BundleManager bundleManager,
            BundleLoaderTask creationLock, BundleClassLoader loader) {
        this.owner = owner;
        this.creationLock = creationLock;
        this.bundleManager = bundleManager;
        this.loader = loader;
    }

    @Override
    public final void run() {
        Bundle2 bundle = this.loader.bundle;
        String bundleName = bundle.getName();
        Long threadId = Thread.currentThread().getId();
        HashSet threadLoading;
        // Marks the bundle as loading on this thread, so a getBundleClassLoader call made during
        // registration returns null instead of finding the in-flight task and waiting on itself.
        synchronized (this.owner.threadLoadingBundles) {
            threadLoading = (HashSet) this.owner.threadLoadingBundles.get(threadId);
            if (threadLoading == null) {
                threadLoading = new HashSet();
                this.owner.threadLoadingBundles.put(threadId, threadLoading);
            }
            threadLoading.add(bundleName); // 当前线程调用install的同时，不再创建bundle classloader
        }
        try {
            // A failed registration is only logged, so the cleanup and notify below still run and
            // waiters are released.
            this.bundleManager.registerClassLoader(bundleName, this.loader);
        } catch (Throwable e) {
            TraceLogger.e("BundleClassLoader", e);
        }
        threadLoading.remove(bundleName);
        
        // put into cache and remove creating mark and notify
        if (!bundle.isCacheDisabled()) {
            this.owner.loadedLoaders.put(bundleName, this.loader);
        }
        // Removal comes before notifyAll, so woken waiters and late callers see no in-flight entry
        // and go straight to the cache.
        this.owner.creatingLoaders.remove(bundleName);
        synchronized (this.creationLock) {
            TraceLogger.i("BundleClassLoader", "createBundleClassLoaderAsync.notifyAll("
                    + bundleName + ")");
            this.creationLock.notifyAll(); // notify all
        }
    }
}
