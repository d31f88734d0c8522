/*
 * Hands out one class loader per bundle name, building each bundle at most once at a time and
 * refusing to recurse into a bundle the calling thread is already building. getBundleClassLoader
 * first checks loadedLoaders, which is the host class loader's own map. It then uses
 * threadLoadingBundles to decide whether to wait for another thread, start a build or return null.
 * createBundleClassLoader queues a BundleLoaderTask on the serial "Cls_Ldr_Fty" executor, records
 * it in creatingLoaders, blocks on the task's monitor and reads the result back from
 * loadedLoaders.
 */
package com.alipay.mobile.quinox.classloader;

import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

final class BundleClassLoaderCreator {
    final BundleManager bundleManager;
    final HashMap loadedLoaders;
    /**
     * Maps a bundle name to the task still building it. Waiters re-check this entry under the
     * task's monitor before waiting, so whoever completes a build has to remove it.
     */
    final ConcurrentHashMap creatingLoaders = new ConcurrentHashMap();
    /**
     * Maps a thread id to the HashSet of bundle names that thread is building; the map is read and
     * changed while holding a lock on the map itself.
     */
    final HashMap threadLoadingBundles = new HashMap();
    final HostClassLoader hostClassLoader;
    static boolean waitingEnabled = true;

    BundleClassLoaderCreator(BundleManager bundleManager, HostClassLoader hostClassLoader) {
        this.bundleManager = bundleManager;
        this.hostClassLoader = hostClassLoader;
        this.loadedLoaders = hostClassLoader.loadedLoaders;
    }

    /**
     * waitingOnly means another thread is known to be building the bundle. If that build has
     * already left creatingLoaders, the cached loader is returned; a new build is queued only when
     * the cache is empty too.
     */
    private BundleClassLoader createBundleClassLoader(Bundle2 bundle, String bundleName,
            boolean waitingOnly) {
        TraceLogger.i("BundleClassLoader", "doCreateBundleClassLoader(" + bundleName
                + ") start : justWait=" + waitingOnly);
        BundleClassLoader bundleClassLoader = null;
        BundleLoaderTask creatingTask = (BundleLoaderTask) this.creatingLoaders.get(bundleName);
        BundleClassLoader loader = bundleClassLoader;
        if (waitingOnly && creatingTask == null) {
            loader = (BundleClassLoader) loadedLoaders.get(bundleName);
        }
        
        if (loader == null) {
            if (creatingTask == null) {
                creatingTask = new BundleLoaderTask(this, bundle);
                this.creatingLoaders.put(bundleName, creatingTask); // 建工厂任务
                AsyncTaskExecutor.getInstance().executeSerially("Cls_Ldr_Fty", creatingTask, bundleName); 
            } else {
                TraceLogger.v("BundleClassLoader", "BundleClassLoader(" + bundleName
                        + ") is already in the creating queue, just wait.");
            }
            
            // The wait has no timeout and starts only while the task is still listed, so it
            // returns once this task object is notified or the thread is interrupted. A build that
            // finished before this block is no longer listed, so no wait happens.
            synchronized (creatingTask) {
                TraceLogger.i("BundleClassLoader", "doCreateBundleClassLoader.synchronized("
                        + bundleName + ")");
                if (this.creatingLoaders.containsKey(bundleName)) {
                    try {
                        creatingTask.wait(); // wait for the loader load and install
                        TraceLogger.i("BundleClassLoader", "doCreateBundleClassLoader.wait("
                                + bundleName + ") finish.");
                    } catch (InterruptedException e) {
                        TraceLogger.e("BundleClassLoader", e);
                    }
                } else {
                    TraceLogger.v("BundleClassLoader", "BundleClassLoader(" + bundleName
                            + ") isn't in the creating queue any more. so fast ...");
                }
            }
            // Null if the build put nothing into loadedLoaders, or if an interrupt ended the wait
            // early.
            loader = (BundleClassLoader) loadedLoaders.get(bundleName);
        }

        TraceLogger.i("BundleClassLoader", "doCreateBundleClassLoader(" + bundleName
                + ") end : bundleClassLoader=" + loader);
        return loader;
    }

    /**
     * Adds every thread's in-progress names to loadingBundles and drops threads whose set is
     * empty; callers hold the threadLoadingBundles lock. Any exception stops the scan and leaves
     * the union partial.
     */
    private void collectLoadingBundles(HashSet loadingBundles) {
        Iterator iterator = this.threadLoadingBundles.keySet().iterator();
        while (iterator.hasNext()) {
            Long long1 = null;
            try {
                long1 = (Long) iterator.next();
                HashSet threadLoadingBundles = (HashSet) this.threadLoadingBundles.get(long1);
                if (threadLoadingBundles == null || threadLoadingBundles.isEmpty()) {
                    iterator.remove(); // 安全地删除
                } else {
                    loadingBundles.addAll(threadLoadingBundles);
                }
            } catch (Throwable e) {
                TraceLogger.e("BundleClassLoader", e);
                break;
            }
        }
    }

    /**
     * Example: thread T1 building "a" holds {"a"}. T2 asking for "a" finds it only in the union
     * and waits for T1's result, while T1 asking again during its own build takes the recursion
     * branch and gets null.
     */
    final BundleClassLoader getBundleClassLoader(Bundle2 bundle) {
        BundleClassLoader bundleClassLoader = null;
        if (bundle.isLoadable()) {
            String bundleName = bundle.getName();
            BundleClassLoader loader = (BundleClassLoader) loadedLoaders.get(bundleName);
            if (loader != null) {
                TraceLogger.v("BundleClassLoader", "BundleClassLoader(" + bundleName
                        + ") is already exist, no need to create again.");
                bundleClassLoader = loader;
            } else {
                HashSet loadingBundles = new HashSet();
                Long currentThreadId = Thread.currentThread().getId();
                HashSet threadLoadingBundles;
                synchronized (this.threadLoadingBundles) {
                    collectLoadingBundles(loadingBundles);
                    threadLoadingBundles = (HashSet) this.threadLoadingBundles.get(currentThreadId);
                    if (threadLoadingBundles == null) {
                        threadLoadingBundles = new HashSet();
                        this.threadLoadingBundles.put(currentThreadId, threadLoadingBundles);
                    }
                }
                
                if (!threadLoadingBundles.contains(bundleName)) {
                    if (loadingBundles.contains(bundleName)) {
                        bundleClassLoader = createBundleClassLoader(bundle, bundleName, true);
                    } else {
                        // Marking the name first sends a nested request for the same bundle on
                        // this thread into the recursion branch, instead of waiting on its own
                        // build.
                        threadLoadingBundles.add(bundleName);
                        bundleClassLoader = createBundleClassLoader(bundle, bundleName, false);
                        threadLoadingBundles.remove(bundleName);
                    }
                } else {
                    TraceLogger.w("BundleClassLoader",
                            "BundleClassLoader(" + bundleName
                                    + ") is loading in current thread, avoid recursion: "
                                    + StringUtil.collection2String(threadLoadingBundles) + "\r\n",
                            new RuntimeException());
                }
            }
        }

        return bundleClassLoader;
    }
}
