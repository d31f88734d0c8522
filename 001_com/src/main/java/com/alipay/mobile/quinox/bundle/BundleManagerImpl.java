/*
 * Keeps the registry of installed plugin bundles and the cached config file that carries it from
 * one launch to the next. init builds the registry from the cached config. On first run, after an
 * upgrade or downgrade, or when the app's lib dir looks broken, it builds it instead from the
 * APK's assets config plus downloaded bundles that can be reused. extractBundles then copies
 * bundle files and native libraries out of the APK and opens awaitInit through a one-shot latch;
 * refreshBundles opens it when no extraction runs. At runtime updateBundles, revertBundles and
 * addExternalBundle install, remove or restore bundles, either at once in the host class loader or
 * only in the saved config for the next launch. These paths share the maps bundles and allBundles,
 * the sets hostBundleNames and hostDependNames, and the bundleByDependName index; config access is
 * serialized by this object's monitor and cross-process work by lock files in the cache dir.
 */
package com.alipay.mobile.quinox.bundle;

import android.text.TextUtils;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.apkfile.ApkFile;
import com.alipay.mobile.quinox.apkfile.ApkFileReader;
import com.alipay.mobile.quinox.bundle.bytedata.ByteDataBundleOperator;
import com.alipay.mobile.quinox.bundle.tools.BundleHelper;
import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.classloader.HostClassLoader;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.security.Md5Util;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.DexFileUtil;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ProcessLock;
import com.alipay.mobile.quinox.utils.STLLibUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Built from a LauncherApplication, which supplies the directories, the host class loader and the
 * debug flag.
 */
public class BundleManagerImpl implements BundleManager {
    /**
     * Asset name of the bundles config that loadAssetsCfg reads from the APK; it is the same
     * constant the byte-data store uses.
     */
    public static final String BUNDLES_CFG_NAME = ByteDataBundleOperator.BUNDLES_CFG;
    private LauncherApplication application;
    /**
     * Directory holding installed bundle files, named by DexFileUtil from bundle name and version.
     */
    private String pluginsDir;
    /**
     * Directory for optimized dex output; DexFileUtil.generateOutputName maps a bundle file to its
     * entry here.
     */
    private String pluginsOptDir;
    /**
     * Directory that receives native libraries extracted from bundles.
     */
    private String pluginsLibDir;
    /**
     * Names from the config's slinks that resolved to a known bundle. isInHost reads this set, and
     * writeCfgLocked saves it when no slinks are given.
     */
    private Set<String> hostBundleNames;
    /**
     * Host bundles' declared host depends plus bundles updated or added at runtime, minus the host
     * bundles themselves.
     */
    private Set<String> hostDependNames;
    /**
     * Live registry mapping bundle name to bundle; getBundles and getBundleCollection hand it out
     * without copying, so callers see later changes.
     */
    private ConcurrentHashMap<String, Bundle2> bundles;
    /**
     * Bundles added, updated or restored at runtime in this process; config writes merge them over
     * the live registry so the saved config keeps them even when the registry was left unchanged.
     */
    private Map<String, Bundle2> allBundles;
    /**
     * Observers called in registration order by notifyBundleLoad.
     */
    private ArrayList<BundleLoadObserver> loadObservers = new ArrayList<>();
    private SignChecker signChecker;
    private final boolean debugMode;
    /**
     * Store for the cached bundles config in the plugins dir; its config reads and writes run
     * under this object's monitor.
     */
    private final BundleOperatorWrapper cfgStore;
    /**
     * Opened once, by extractBundlesInternal or notifyInitDone, whichever comes first; a second
     * countDown has no effect.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * Maps each depend name a bundle declares to that bundle; filled in initBundles and kept in
     * step by addExternalBundle and updateBundles.
     */
    private HashMap<String, Bundle2> bundleByDependName;
    /**
     * Set when an update needs native library work and could not apply at once; nothing shown
     * resets it, so later updateBundles calls fail until the process restarts.
     */
    private volatile boolean updatePending = false;
    /**
     * Set after the first successful config write; once it is set, writeCfgLocked skips preInstall
     * writes.
     */
    private volatile boolean cfgWritten = false;

    public BundleManagerImpl(LauncherApplication application) {
        this.debugMode = application.isDebug();
        this.application = application;
        this.signChecker = new SignChecker(this.application, this, this.debugMode);
        this.bundles = new ConcurrentHashMap<>();
        this.allBundles = new HashMap<>();
        // getDir creates the directory if needed; Android names it app_plugins under the app's
        // data dir, and likewise app_plugins_opt and app_plugins_lib below.
        File pluginsDirF = application.getDir("plugins", 0);
        this.pluginsDir = pluginsDirF.getAbsolutePath();
        this.cfgStore = new BundleOperatorWrapper(BundleMode.ByteData, pluginsDirF);
        this.pluginsOptDir = application.getDir("plugins_opt", 0).getAbsolutePath();
        this.pluginsLibDir = application.getDir("plugins_lib", 0).getAbsolutePath();
        this.hostBundleNames = new HashSet<>();
        this.hostDependNames = new HashSet<>();
        this.bundleByDependName = new HashMap<>();
    }

    /**
     * Only the live registry changes here; class loaders, allBundles, host sets and the depend
     * index are left to the caller.
     */
    private void removeBundle(Bundle2 bundle) {
        this.bundles.remove(bundle.getName());
    }

    /**
     * Parses the config shipped in the APK assets into slinks and bundles through a callback that
     * fills both. The read result is only logged, so on failure the collections hold whatever the
     * callback added, possibly nothing.
     */
    private void loadAssetsCfg(List<String> slinks, Map<String, Bundle2> bundles) {
        BundleOperatorWrapper assetsOperator = new BundleOperatorWrapper(BundleMode.ByteData, null);
        boolean succ = new ApkFileReader().readAssets(this.application, BUNDLES_CFG_NAME,
                new BundleStreamCallback(this, assetsOperator, slinks, bundles));
        TraceLogger.d("BundleManagerImpl", "readAssetsBundlesCfg() : " + succ + ", slinks.size()=" + slinks.size() + ", bundles.size()=" + bundles.size());
    }

    /**
     * Builds a fresh bundle set from the APK assets. It then swaps in earlier downloaded bundles
     * when a saved combination covers every recorded update key, and finally clears old plugin and
     * opt files except the reused ones.
     */
    private void preInstall2(List<String> slinks, Map<String, Bundle2> bundles, UpgradeHelper upgradeHelper) {
        Set<String> excludePlugins;
        // Stays null unless a combination fully resolves; an empty map means a combination matched
        // but nothing needed reuse.
        Map<String, Bundle2> reusedBundleMap = null;
        loadAssetsCfg(slinks, bundles);
        // Update keys are the name@version strings saved after earlier updates, as built in the
        // loop below.
        Set<String> updateBundleNames = BundleUpdate.getUpdateBundleKeys(this.application);
        if (updateBundleNames != null && !updateBundleNames.isEmpty()) {
            List<Map<String, String>> maps = BundleUpdate.getReusableBundleCombinations(this.application);
            if (maps != null && !maps.isEmpty()) {
                Map<String, Bundle2> cachedBundleMap = new HashMap<>();
                List<String> cachedSlinks = new ArrayList<>();
                // The cached config from earlier launches lists the downloaded bundles that may be
                // reused; a bad or failed read leaves both collections empty.
                readCachedBundlesCfg2(cachedSlinks, cachedBundleMap);
                Map<String, Bundle2> remap = null;
                Iterator<Map<String, String>> combinationIterator = maps.iterator();
                while (true) {
                    if (!combinationIterator.hasNext()) {
                        break;
                    }
                    Map<String, String> queryBundleMap = combinationIterator.next();
                    // A non-empty result makes this combination a candidate, and its entries are
                    // the name-to-version pairs checked below.
                    Map<String, String> matchedBundleMap = BundleKeyFilter.doesContainAllUpdateKeys(queryBundleMap, updateBundleNames);
                    if (matchedBundleMap != null && !matchedBundleMap.isEmpty()) {
                        remap = new HashMap<>(queryBundleMap.size());
                        Iterator<Map.Entry<String, String>> entryIterator = matchedBundleMap.entrySet().iterator();
                        boolean result = true;
                        while (true) {
                            if (!entryIterator.hasNext()) {
                                break;
                            }
                            Map.Entry<String, String> e = entryIterator.next();
                            String bundleName = e.getKey();
                            Bundle2 cachedBundle = cachedBundleMap.get(bundleName);
                            // One name with no cached bundle rejects the whole combination.
                            if (cachedBundle == null) {
                                TraceLogger.w("BundleManagerImpl", "Failed to find cached bundle: " + bundleName);
                                result = false;
                                break;
                            }
                            String cachedBundleVersion = e.getValue();
                            Bundle2 preInstallBundle = bundles.get(bundleName);
                            // Reuse happens only where the APK lacks the bundle or ships another
                            // version. Example: APK has a@1, the combination says a@2 and the
                            // cache holds a, so the cached a is reused; with a@1 on both sides the
                            // APK copy stays.
                            if (preInstallBundle == null || !StringUtil.equals(cachedBundleVersion, preInstallBundle.getVersion())) {
                                remap.put(bundleName, cachedBundle);
                            } else {
                                TraceLogger.i("BundleManagerImpl", "No need to reuse bundle: " + preInstallBundle);
                            }
                        }
                        // The first fully resolved combination wins; a failed one resets remap and
                        // the search goes on with the next.
                        if (result) {
                            break;
                        } else {
                            remap = null;
                        }
                    }
                }
                reusedBundleMap = remap;
            }
        }
        TraceLogger.d("BundleManagerImpl", "preInstall() : reusedBundleMap=" + StringUtil.map2String(reusedBundleMap));
        if (reusedBundleMap != null && !reusedBundleMap.isEmpty()) {
            // Reused bundles replace the APK entries and are taken out of slinks, so they stop
            // being host bundles.
            bundles.putAll(reusedBundleMap);
            slinks.removeAll(reusedBundleMap.keySet());
            Set<String> combinationKeyCollection = new HashSet<>(reusedBundleMap.size());
            for (Bundle2 b : reusedBundleMap.values()) {
                combinationKeyCollection.add(b.getName() + "@" + b.getVersion());
            }
            // The saved update keys become exactly the reused name@version pairs.
            BundleUpdate.saveUpdateBundleKeys(this.application, combinationKeyCollection);
            // Excluded names survive the cleanup below, together with update.cfg; with no reuse
            // nothing is excluded.
            excludePlugins = new HashSet<>(reusedBundleMap.keySet());
            excludePlugins.add("update.cfg");
        } else {
            excludePlugins = null;
        }
        upgradeHelper.clearOldPluginFiles(excludePlugins);
        upgradeHelper.clearOldPluginOpts(excludePlugins);
    }

    /**
     * Builds a DexClassLoader for each bundle file with pluginsOptDir as its optimized dex
     * directory and drops it at once; only what construction leaves on disk remains.
     */
    private void loadDexClassLoaders(Map<String, Bundle2> dexBundles) {
        if (dexBundles != null && !dexBundles.isEmpty()) {
            HostClassLoader hostCL = this.application.getHostClassLoader();
            for (Bundle2 each : dexBundles.values()) {
                // The loader uses the host loader's lib path and parent, not the host loader
                // itself.
                new DexClassLoader(each.getLocation(), this.pluginsOptDir, hostCL.getLibPath(), hostCL.getParent());
            }
        }
    }

    /**
     * Copies each bundle's file into pluginsDir under a name built from its name and version,
     * extracts its native libraries, and repoints the bundle at the copy. When a list is given,
     * bundles whose libraries already exist are deferred into restOfNeedExtract; with a null list
     * their libraries are extracted here.
     */
    private void installBundles(Map<String, Bundle2> bundleLinks, List<Bundle2> restOfNeedExtract) {
        if (bundleLinks != null && !bundleLinks.isEmpty()) {
            for (Bundle2 bundle : bundleLinks.values()) {
                String name = bundle.getName();
                String oldLocation = bundle.getLocation();
                // Example: bundle foo at version 2 goes to DexFileUtil's file name for
                // (pluginsDir, foo, 2), whatever its source path was.
                String newPath = DexFileUtil.generateBundleFileName(this.pluginsDir, name, bundle.getVersion());
                MonitorLogger.footprint("dynamicLoadToCheck", "install:" + oldLocation + " dest: " + newPath);
                TraceLogger.e("BundleManagerImpl", name + " install: " + oldLocation + ", dest: " + newPath);
                // The source location is read before setLocation below points the bundle at the
                // copy.
                FileUtil.copyFile(oldLocation, newPath);
                List<String> nativeLibs = bundle.getNativeLibs();
                if (nativeLibs != null && !nativeLibs.isEmpty()) {
                    // A library already present in the app or plugin lib dir is extracted later.
                    boolean can = true;
                    Iterator<String> libIterator = nativeLibs.iterator();
                    while (true) {
                        if (!libIterator.hasNext()) {
                            break;
                        }
                        String soName = libIterator.next();
                        File soInLib = new File(this.application.getApplicationInfo().dataDir + File.separator + "lib" + File.separator + soName);
                        File soInPlugin = new File(this.pluginsLibDir + File.separator + soName);
                        if (soInLib.exists() || soInPlugin.exists()) {
                            can = false;
                            break;
                        }
                    }
                    // Example: a bundle lists libx.so and pluginsLibDir already has libx.so, so
                    // with a list the bundle is deferred. addExternalBundle passes null, so
                    // extraction runs here anyway.
                    if (restOfNeedExtract != null && !can) {
                        restOfNeedExtract.add(bundle);
                    } else {
                        String[] mNativeLibs = new String[nativeLibs.size()];
                        nativeLibs.toArray(mNativeLibs);
                        BundleSoExtractor.extractSos(this.application, newPath, mNativeLibs, this.pluginsLibDir, 1, false);
                    }
                }
                // The location changes only after the copy and extraction have run without
                // throwing.
                bundle.setLocation(newPath);
            }
        }
    }

    /**
     * Rebuilds hostBundleNames from the config's slinks and adds the host depends those bundles
     * declare to hostDependNames. Names without a bundle are skipped. An empty or null array
     * changes neither set.
     */
    private void updateHostDepends(String[] preInstalledBundleNames) {
        if (preInstalledBundleNames != null && preInstalledBundleNames.length > 0) {
            Set<String> hostSet = this.hostBundleNames;
            hostSet.clear();
            for (String name : preInstalledBundleNames) {
                Bundle2 bundle2 = findBundle(name);
                if (bundle2 != null) {
                    hostSet.add(name);
                    Set<String> dep = null;
                    try {
                        dep = bundle2.getHostDepends();
                    } catch (RuntimeException e) {
                        TraceLogger.w("BundleManagerImpl", bundle2.bundleInfo.toString());
                        throw e;
                    }
                    if (dep != null && !dep.isEmpty()) {
                        this.hostDependNames.addAll(dep);
                    }
                }
            }
            // A name cannot be both a host bundle and a host dependency, and the named framework
            // bundle is dropped from the dependencies.
            this.hostDependNames.removeAll(hostSet);
            this.hostDependNames.remove("android-phone-mobilesdk-quinox");
            // Bundles replaced by earlier updates stop being host bundles and become dependencies.
            // Example: host {a,b} with update names {b} gives host {a}, and b joins the
            // dependencies.
            Set updateBundleNames = BundleUpdate.getUpdateBundleNames(this.application);
            if (updateBundleNames != null && !updateBundleNames.isEmpty()) {
                hostSet.removeAll(updateBundleNames);
                this.hostDependNames.addAll(updateBundleNames);
            }
            // Dependencies with no entry in the registry are removed, with a log in debug mode.
            Iterator<String> it = this.hostDependNames.iterator();
            while (it.hasNext()) {
                String depend = it.next();
                boolean exist = this.bundles.containsKey(depend);
                if (!exist) {
                    it.remove();
                    if (this.debugMode) {
                        LogUtil.e("BundleManagerImpl", "[" + depend + "] is not exist, remove it from mHostDepends.");
                    }
                }
            }
        }
    }

    /**
     * Writes a bundle's file into pluginsDir from the given stream, or from lib<name>.so in the
     * APK when source is null, and returns the new path. With delDex the old file and its
     * optimized dex are deleted first, and the live registry is saved to the config after the
     * copy. Failures are rethrown unchecked, with copy errors wrapped in an IOException that names
     * the bundle.
     */
    private String persistBundle(Bundle2 bundle, InputStream source, boolean delDex) {
        try {
            InputStream preInstall = source;
            if (source == null) {
                ClassLoader cl = getClass().getClassLoader();
                // Example: a bundle named foo is looked up as libfoo.so under each supported ABI's
                // lib folder.
                preInstall = openLibStream(cl, "lib" + bundle.getName() + ".so", STLLibUtil.getSupportCpuList("armeabi-v7a", "armeabi"));
                if (preInstall == null) {
                    throw new IOException("Failed to getEntryInputStream() == null, bundle=" + bundle + ", inputStream=null, persistence=" + delDex);
                }
            }
            BufferedInputStream preInstall2 = null;
            try {
                String name = bundle.getName();
                String bundleVersion = bundle.getVersion();
                String preInstallPath = DexFileUtil.generateBundleFileName(this.pluginsDir, name, bundleVersion);
                File file = new File(preInstallPath);
                if (delDex) {
                    String dexPath = DexFileUtil.generateOutputName(preInstallPath, this.pluginsOptDir);
                    FileUtil.deleteSingleFileImmediately(dexPath);
                    FileUtil.deleteSingleFileImmediately(preInstallPath);
                }
                preInstall2 = new BufferedInputStream(preInstall);
                FileUtil.copyFile(preInstall2, file);
                // The RuntimeException only carries a stack trace into the log; it is not thrown.
                TraceLogger.w("BundleManagerImpl", new RuntimeException("Oh, yeah!!! => Success to copy " + bundle + " to " + preInstallPath));
                bundle.setLocation(preInstallPath);
                if (delDex) {
                    // Saves the whole live registry so the config points at the new location.
                    writeCfg2(false, null, this.bundles.values(), true);
                }
                return preInstallPath;
            } catch (Throwable th) {
                throw new IOException("Failed to copy bundle: " + bundle, th);
            } finally {
                // Closing the buffered wrapper also closes the source stream.
                StreamUtil.closeSafely(preInstall2);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fills slinks and bundles from the cached config under this object's monitor. A null key or
     * value, or any exception, clears both so the caller sees an empty result and falls back to
     * the APK config. Exceptions are also reported and uploaded.
     */
    private void readCachedBundlesCfg2(List<String> slinks, Map<String, Bundle2> bundles) {
        boolean badResult = false;
        try {
            synchronized (this) {
                this.cfgStore.readBundlesFromCfg(slinks, bundles);
                for (Map.Entry<String, Bundle2> entry : bundles.entrySet()) {
                    String k = entry.getKey();
                    Bundle2 v = entry.getValue();
                    if (k == null || v == null) {
                        TraceLogger.e("BundleManagerImpl", "readCachedBundlesCfg get bad result: entry=" + entry);
                        badResult = true;
                        break;
                    }
                }
                if (badResult) {
                    // One bad entry discards the whole read rather than keeping part of it.
                    slinks.clear();
                    bundles.clear();
                }
            }
        } catch (Throwable e) {
            TraceLogger.w("BundleManagerImpl", e);
            slinks.clear();
            bundles.clear();
            MonitorLogger.exception(e, "readCfg-exception:");
            MonitorLogger.flush(true);
            MonitorLogger.upload(null);
        }
        TraceLogger.d("BundleManagerImpl", "readCachedBundlesCfg(), slinks.size()=" + slinks.size() + ", bundles.size()=" + bundles.size());
    }

    private void putBundles(Map<String, Bundle2> _bundles) {
        this.bundles.putAll(_bundles);
    }

    /**
     * Writes slinks and bundles to the cached config; it is meant to run with the writeCfg lock
     * file held, as writeCfg2 does. Failures are logged and reported, not thrown, and leave
     * cfgWritten unchanged.
     */
    private void writeCfgLocked(boolean preInstall, List<String> slinks, Collection<Bundle2> bundle2s, boolean nativeUpdate) {
        synchronized (this) {
            // A preInstall write is skipped once any write has succeeded in this process; other
            // writes always go through.
            if (!preInstall || !this.cfgWritten) {
                try {
                    // With no slinks the current host bundle names are written.
                    if (slinks == null || slinks.isEmpty()) {
                        slinks = new ArrayList<>(this.hostBundleNames);
                    }
                    TraceLogger.v("BundleManagerImpl", new RuntimeException("writeCfg(setup=" + preInstall + ", updateLocation=" + nativeUpdate + ")"));
                    // Without nativeUpdate, or when nothing was added at runtime, the given
                    // bundles are written as they are.
                    if (!nativeUpdate) {
                        this.cfgStore.writeBundlesToCfg(slinks, new ArrayList(bundle2s));
                    } else if (this.allBundles == null || this.allBundles.isEmpty()) {
                        this.cfgStore.writeBundlesToCfg(slinks, new ArrayList(bundle2s));
                    } else {
                        TraceLogger.w("BundleManagerImpl", "mAllBundles=" + StringUtil.map2String(this.allBundles));
                        Map<String, Bundle2> bundleMap = new HashMap<>();
                        // Runtime additions win: for a name in both sets, the allBundles entry is
                        // written and the given one only logged. Example: given {a at loc1, b} and
                        // allBundles {a at loc2}, the config gets {a at loc2, b}.
                        for (Bundle2 b : bundle2s) {
                            String name = b.getName();
                            if (!this.allBundles.containsKey(name)) {
                                bundleMap.put(name, b);
                            } else {
                                Bundle2 too = this.allBundles.get(name);
                                if (StringUtil.equals(b.getLocation(), too.getLocation())) {
                                    TraceLogger.d("BundleManagerImpl", "writeCfg: " + b + " has effected already.");
                                } else {
                                    TraceLogger.d("BundleManagerImpl", "writeCfg: " + b + " will be replaced by " + too);
                                }
                            }
                        }
                        bundleMap.putAll(this.allBundles);
                        this.cfgStore.writeBundlesToCfg(slinks, new ArrayList(bundleMap.values()));
                    }
                    this.cfgWritten = true;
                } catch (Throwable e) {
                    TraceLogger.e("BundleManagerImpl", e);
                    MonitorLogger.exception(e, "writeCfg-exception:");
                    MonitorLogger.flush(true);
                    MonitorLogger.upload(null);
                }
            }
        }
    }

    /**
     * Copies the APK lib entry name to newPath under a cross-process lock, retrying on failure. It
     * returns false after the last failed attempt instead of throwing.
     */
    private boolean extractBundleFromApk2(String name, String newPath) {
        ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/" + ".extractBundleFromApk.lock");
        try {
            lock.lock();
            // Up to three attempts.
            for (int i = 0; i <= 2; i++) {
                try {
                    copyBundleFile(name, newPath);
                    return true;
                } catch (Throwable e) {
                    TraceLogger.e("BundleManagerImpl", e);
                    MonitorLogger.exception(e, "extractBundleFromApk(" + name + ") an exception occurs: retry=" + i);
                    MonitorLogger.flush(true);
                    MonitorLogger.upload(null);
                    // RetryHelper receives the error and the attempt index 0, 1 or 2 before the
                    // next try.
                    new RetryHelper().onExtractFailed(this.application, e, i);
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies lib/<cpu>/name from the APK to newPath under its own lock file, taking the first
     * supported ABI that has the entry. A missing entry or an IO error propagates unchecked.
     */
    private void copyBundleFile(String name, String newPath) {
        try {
            ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/" + ".copyBundleFile.lock");
            try {
                lock.lock();
                BufferedInputStream apkis = null;
                try {
                    ClassLoader loader = this.application.getClass().getClassLoader();
                    String[] supports = STLLibUtil.getSupportCpuList("armeabi-v7a", "armeabi");
                    InputStream entryStream = openLibStream(loader, name, supports);
                    if (entryStream == null) {
                        // No ABI folder has the entry, so nothing is written to newPath.
                        throw new IOException("null == EntryInputStream, Failed to copyBundleFile[name=" + name + ", newPath=" + newPath + "]");
                    }
                    apkis = new BufferedInputStream(entryStream);
                    FileUtil.copyFile(apkis, new File(newPath));
                } finally {
                    if (apkis != null) {
                        apkis.close();
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reads a bundle's metadata from the zip at bundlePath without installing or registering it.
     */
    private Bundle2 createBundle(String bundlePath) throws IOException {
        Bundle2 bundle = this.cfgStore.createBundleFromZipFile(bundlePath);
        TraceLogger.e("BundleManagerImpl", "make bundle : createBundleFromZipFile(" + bundlePath + ") : " + bundle.bundleInfo.toString());
        return bundle;
    }

    private Bundle2 findBundle(String bundleName) {
        return this.bundles.get(bundleName);
    }

    /**
     * Chooses where the bundle set comes from, loads it into the registry, and derives host names
     * and the depend index. Returns true when the set was built from the APK config and false when
     * the cached config was used.
     */
    private boolean initBundles() {
        boolean forceInstall = false;
        long startTime = System.currentTimeMillis();
        List<String> slinks = new ArrayList<>();
        Map<String, Bundle2> bundles = new HashMap<>();
        UpgradeHelper upgradeHelper = UpgradeHelper.getInstance(this.application);
        UpgradeHelper.UpgradeEnum upgrade = upgradeHelper.getUpgrade();
        switch (upgrade) {
            // Same app version: the cached config is used unless its slinks or its bundles came
            // back empty.
            case NONE:
                readCachedBundlesCfg2(slinks, bundles);
                if (!slinks.isEmpty() && !bundles.isEmpty()) {
                    break;
                }
                slinks.clear();
                bundles.clear();
                preInstall2(slinks, bundles, upgradeHelper);
                forceInstall = true;
                break;
            case UPGRADE:
            // A version change rebuilds from the APK, reusing downloaded bundles where possible.
            case DOWNGRADE:
                preInstall2(slinks, bundles, upgradeHelper);
                forceInstall = true;
                break;
            // Any other state takes the APK config alone, without reuse and without clearing old
            // files.
            default:
                loadAssetsCfg(slinks, bundles);
                forceInstall = true;
                break;
        }
        if (!forceInstall) {
            // A missing, non-directory or empty lib dir means the cached config cannot be trusted.
            boolean isExists = true;
            boolean isFile = false;
            boolean isEmpty = false;
            try {
                // The app's own lib dir under its data dir, which is checked here and not
                // pluginsLibDir.
                File libDir = new File(this.application.getApplicationInfo().dataDir, "lib");
                isExists = libDir.exists();
                TraceLogger.d("BundleManagerImpl", "The 'lib' (" + libDir.getAbsolutePath() + ") exists = " + isExists + ")");
                isFile = libDir.isFile();
                TraceLogger.d("BundleManagerImpl", "The 'lib' (" + libDir.getAbsolutePath() + ") isFile = " + isFile + ", length=" + libDir.length() + ")");
                boolean isDirectory = libDir.isDirectory();
                TraceLogger.d("BundleManagerImpl", "The 'lib' (" + libDir.getAbsolutePath() + ") isDirectory = " + isDirectory);
                if (isDirectory) {
                    String[] list = libDir.list();
                    isEmpty = list == null || list.length == 0;
                    StringBuilder append = new StringBuilder("The 'lib' (").append(libDir.getAbsolutePath()).append(") files=");
                    Object size;
                    if (list == null) {
                        size = "null";
                    } else {
                        size = Integer.valueOf(list.length);
                    }
                    TraceLogger.d("BundleManagerImpl", append.append(size).append(")").toString());
                }
            } catch (Throwable e) {
                TraceLogger.e("BundleManagerImpl", e);
            }
            // Any of these rebuilds the set from the APK even though the cached config read fine.
            if (!isExists || isFile || isEmpty) {
                slinks.clear();
                bundles.clear();
                preInstall2(slinks, bundles, upgradeHelper);
                // The RuntimeException only supplies a trace for the report.
                MonitorLogger.exception(MonitorLogger.MONITORPOINT_CLIENTSERR, new RuntimeException("/***/${pkg}/lib is a illegal! Something went wrong."), "LIB_DIR_ERROR");
                forceInstall = true;
            }
        }
        upgradeHelper.setProductVersion();
        // The registry must be filled before updateHostDepends, which looks bundles up in it.
        this.bundles.putAll(bundles);
        updateHostDepends((String[]) slinks.toArray(new String[slinks.size()]));
        // Each declared depend name points at its bundle; when two bundles declare the same name,
        // the one the map iterates last wins.
        Iterator<Bundle2> iterator = bundleIterator();
        while (iterator.hasNext()) {
            Bundle2 bundle2 = iterator.next();
            List<String> dependNames = bundle2.getDependNames();
            if (dependNames != null && !dependNames.isEmpty()) {
                Iterator<String> it = dependNames.iterator();
                while (it.hasNext()) {
                    this.bundleByDependName.put(it.next(), bundle2);
                }
            }
        }
        TraceLogger.i("BundleManagerImpl", "BundleManager.init() cost: " + (System.currentTimeMillis() - startTime) + " ms. mBundles.size=" + this.bundles.size() + ", mHostSets.size=" + this.hostBundleNames.size());
        return forceInstall;
    }

    /**
     * For each non-pure bundle, points it at its library file in the app's lib dir when one
     * exists, otherwise extracts it from the APK into pluginsDir, and then extracts its native
     * libraries. Afterwards it runs the optional full check, cleans and checks libs, and opens
     * awaitInit.
     */
    private void extractBundlesInternal() {
        String pluginLibsDir = this.application.getApplicationInfo().dataDir + File.separator + "lib" + File.separator;
        for (Bundle2 bundle : this.bundles.values()) {
            if (bundle.isPure()) {
                if (LogUtil.isDebug()) {
                    TraceLogger.d("BootLoader", "Pure bundle: " + bundle.toString());
                }
                continue;
            }
            String location = bundle.getLocation();
            // The config location is taken as the .so entry name in the APK; an empty one falls
            // back to lib<name>.so, so bundle foo becomes libfoo.so.
            String bundleSoName = location;
            if (StringUtil.isEmpty(location)) {
                TraceLogger.w("BootLoader", "Strange bundle location :" + location);
                bundleSoName = "lib" + bundle.getName() + ".so";
            }
            String newPath = null;
            boolean installed = true;
            if (bundleSoName.endsWith(".so")) {
                try {
                    newPath = pluginLibsDir + bundleSoName;
                    // A copy the system installed in the app's lib dir is used in place, with no
                    // extraction.
                    if (new File(newPath).exists()) {
                        bundle.setLocation(newPath);
                    } else {
                        newPath = DexFileUtil.generateBundleFileName(this.pluginsDir, bundle.getName(), bundle.getVersion());
                        // The stale file and optimized dex at the target path are removed before
                        // extracting.
                        FileUtil.deleteSingleFileImmediately(DexFileUtil.generateOutputName(newPath, this.pluginsOptDir));
                        FileUtil.deleteSingleFileImmediately(newPath);
                        TraceLogger.d("BootLoader", "pre install path: " + newPath);
                        if (extractBundleFromApk2(bundleSoName, newPath)) {
                            bundle.setLocation(newPath);
                        } else {
                            installed = false;
                            TraceLogger.e("BootLoader", "extractThingsFromApk(" + bundleSoName + ") failed.");
                        }
                    }
                } catch (Exception e) {
                    TraceLogger.e("BootLoader", "pre install error", e);
                }
            } else {
                // A location not ending in .so is kept as a full path.
                TraceLogger.w("BootLoader", "Strange bundle location (not end with .so): " + bundleSoName);
                newPath = bundleSoName;
            }
            if (installed) {
                List<String> nativeLibs = bundle.getNativeLibs();
                if (nativeLibs != null && !nativeLibs.isEmpty()) {
                    String[] mNativeLibs = new String[nativeLibs.size()];
                    nativeLibs.toArray(mNativeLibs);
                    // Mode 2 with no forced update; a failure is logged and the loop moves on.
                    if (!BundleSoExtractor.extractSos(this.application, newPath, mNativeLibs, this.pluginsLibDir, 2, false)) {
                        TraceLogger.e("BootLoader", "extractSosFromZipFile(" + newPath + ", nativeLibs=" + StringUtil.collection2String(nativeLibs) + ") failed.");
                    }
                }
            }
        }
        // The full check compares installed files with the APK and runs only when the application
        // asks for it.
        if (LauncherApplication.getInstance().mFullCheckBundles) {
            fullCheckRecovery();
        }
        cleanupLibs();
        checkBundleLibsLocked();
        // The latch opens only after extraction and the lib checks have run.
        this.initLatch.countDown();
    }

    /**
     * Re-extracts the native libraries of every non-pure bundle from its current file, unless
     * extractIndex is -1. Example: an extractIndex of 1 or 2 forces the update, while 0 or any
     * other value does not.
     */
    private void checkBundleLibs2() {
        boolean forceUpdate = false;
        if (BundleNativeLibsExtractor.extractIndex != -1) {
            if (BundleNativeLibsExtractor.extractIndex != 0) {
                if (BundleNativeLibsExtractor.extractIndex == 1) {
                    forceUpdate = true;
                } else {
                    forceUpdate = BundleNativeLibsExtractor.extractIndex == 2;
                }
            }
            for (Bundle2 bundle : this.bundles.values()) {
                if (bundle != null && !bundle.isPure()) {
                    List<String> nativeLibs = bundle.getNativeLibs();
                    if (nativeLibs != null && !nativeLibs.isEmpty()) {
                        String[] mNativeLibs = new String[nativeLibs.size()];
                        nativeLibs.toArray(mNativeLibs);
                        String location = bundle.getLocation();
                        // A failure is logged per bundle and does not stop the others.
                        if (!BundleSoExtractor.extractSos(this.application, location, mNativeLibs, this.pluginsLibDir, 2, forceUpdate)) {
                            TraceLogger.e("BundleManagerImpl", "checkBundleLibs(" + bundle.getLocation() + ", nativeLibs=" + StringUtil.collection2String(nativeLibs) + ") failed.");
                        }
                    }
                }
            }
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Bundle2 getBundleByType(int type) {
        for (Bundle2 b : this.bundles.values()) {
            if (b.getType() == type) {
                return b;
            }
        }
        return null;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Bundle2 getBundleByName(String name) {
        return findBundle(name);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final InputStream openLibStream(ClassLoader cl, String soName, String... cpuNames) {
        InputStream is = null;
        ApkFile apkFile = ApkFile.getInstance(this.application);
        ZipFile zipFile = apkFile.getZipFile();
        if (zipFile != null) {
            for (String cpu : cpuNames) {
                // File.separator is '/' on Android, which matches zip entry names.
                String entryName = "lib" + File.separator + cpu + File.separator + soName;
                ZipEntry entry = zipFile.getEntry(entryName);
                if (entry != null) {
                    try {
                        is = zipFile.getInputStream(entry);
                    } catch (IOException e) {
                        // An unreadable entry is logged and the next CPU name is tried.
                        TraceLogger.w("BundleManagerImpl", e);
                    }
                    if (is != null) {
                        break;
                    }
                }
            }
        }
        if (is == null) {
            // The zip4j pass runs only when the first pass found nothing.
            net.lingala.zip4j.core.ZipFile zipFile2 = apkFile.getZipFile2();
            if (zipFile2 != null) {
                for (String cpu2 : cpuNames) {
                    String entryName2 = "lib" + File.separator + cpu2 + File.separator + soName;
                    try {
                        net.lingala.zip4j.model.FileHeader fileHeader = zipFile2.getFileHeader(entryName2);
                        if (fileHeader != null) {
                            is = zipFile2.getInputStream(fileHeader);
                        } else if (LogUtil.isDebug()) {
                            LogUtil.v("BundleManagerImpl", "null == fileHandler : path=" + entryName2);
                        }
                    } catch (net.lingala.zip4j.exception.ZipException e2) {
                        TraceLogger.w("BundleManagerImpl", e2);
                    }
                    if (is != null) {
                        break;
                    }
                }
            }
        }
        if (is == null) {
            // Last fallback through the given class loader, which must not be null once this pass
            // is reached.
            for (String cpu3 : cpuNames) {
                String entryName3 = "lib" + File.separator + cpu3 + File.separator + soName;
                is = cl.getResourceAsStream(entryName3);
                if (is != null) {
                    break;
                }
            }
        }
        return is;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String extractBundle(Bundle2 bundle, InputStream source, boolean delDex) {
        StartupSafeguard.hasExtractBundles = true;
        ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/" + ".extractBundle.lock");
        try {
            lock.lock();
            return persistBundle(bundle, source, delDex);
        } finally {
            lock.unlock();
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String getBundleLocationFromCfg(String bundleName, String version) {
        String result;
        synchronized (this) {
            try {
                result = this.cfgStore.getBundleLocationFromCfg(bundleName, version);
            } catch (IOException e) {
                TraceLogger.w("BundleManagerImpl", e);
                result = null;
            }
        }
        return result;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String getBundleLocationByArtifact(String groupId, String artifactId, String version) {
        // Any null part gives null; other failures are logged and also give null.
        if (groupId == null || artifactId == null || version == null) {
            return null;
        }
        String bundleName = BundleHelper.genBundleName(groupId, artifactId);
        try {
            return getBundleLocationFromCfg(bundleName, version);
        } catch (Throwable e) {
            TraceLogger.e("BundleManagerImpl", e);
            return null;
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Set revertBundles(List<String> removeBundleNames) {
        MonitorLogger.footprint("dynamicLoadToCheck", "revert");
        if (removeBundleNames == null || removeBundleNames.isEmpty()) {
            return null;
        }
        List<String> updatePaths = new ArrayList<>(removeBundleNames.size());
        File dest = new File(this.application.getFilesDir(), "apps");
        if (!dest.exists()) {
            dest.mkdirs();
        }
        Map<String, Bundle2> originalBundleMap = new HashMap<>();
        // Only the APK config's bundles are needed here; its slinks are discarded.
        loadAssetsCfg(new ArrayList<String>(), originalBundleMap);
        for (Bundle2 bundle : originalBundleMap.values()) {
            String bundleName = bundle.getName();
            String originalPath = bundle.getLocation();
            if (removeBundleNames.contains(bundleName)) {
                // originalPath is the lib entry name from the APK config, so it also becomes the
                // file name under apps.
                String newPath = dest.getAbsolutePath() + File.separator + originalPath;
                copyBundleFile(originalPath, newPath);
                updatePaths.add(newPath);
                removeBundleNames.remove(bundleName);
                // Scanning stops once every requested name was handled.
                if (removeBundleNames.isEmpty()) {
                    break;
                }
                // remove takes out one occurrence, so later duplicates of the same name are
                // removed here too.
                while (removeBundleNames.contains(bundleName)) {
                    removeBundleNames.remove(bundleName);
                }
            }
        }
        // What is left are names the APK does not ship; they go to updateBundles as plain
        // removals.
        List<String> _removeBundleNames = new ArrayList<>(removeBundleNames.size());
        Iterator<String> nameIterator = removeBundleNames.iterator();
        while (nameIterator.hasNext()) {
            _removeBundleNames.add(nameIterator.next());
        }
        Set<String> updatedBundleNames = new HashSet<>(updatePaths.size());
        updateBundles(updatePaths, _removeBundleNames, updatedBundleNames, false);
        // updateBundles copies each update file into pluginsDir, so the extracted copies are no
        // longer needed; on a failure above they are not deleted.
        for (String path : updatePaths) {
            FileUtil.deleteSingleFileImmediately(path);
        }
        return updatedBundleNames;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void addLoadObserver(BundleLoadObserver observer) {
        this.loadObservers.add(observer);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void notifyBundleLoad(String bundleName, ClassLoader cl) {
        // Observers run in registration order; one that throws is logged and the others still run.
        for (BundleLoadObserver observer : this.loadObservers) {
            try {
                observer.onBundleLoad(bundleName, cl);
            } catch (Throwable e) {
                TraceLogger.w("BundleManagerImpl", e);
            }
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void writeCfg2(boolean preInstall, List<String> slinks, Collection<Bundle2> bundle2s, boolean nativeUpdate) {
        synchronized (this) {
            ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/" + ".writeCfg.lock");
            try {
                lock.lock();
                writeCfgLocked(preInstall, slinks, bundle2s, nativeUpdate);
            } finally {
                lock.unlock();
            }
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void deleteBundleData(Bundle2... bundles) {
        // Passes the plugin and opt dirs to BundleDataDeleter under a cross-process lock file.
        String pluginsDir = getPluginsDir();
        String pluginsOptDir = getPluginsOptDir();
        ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/" + ".deleteBundleData.lock");
        try {
            lock.lock();
            BundleDataDeleter.deleteBundleData(pluginsDir, pluginsOptDir, bundles);
        } finally {
            lock.unlock();
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final boolean init() {
        ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/" + ".BundleManagerImpl_init.lock");
        try {
            lock.lock();
            return initBundles();
        } finally {
            lock.unlock();
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final boolean updateBundlesWithVersionCheck(List<String> updatePaths, List<String> removeBundleNames, Set upgradeBundleKeys) {
        return updateBundles(updatePaths, removeBundleNames, upgradeBundleKeys, true);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Bundle2 getBundleByDependName(String dependName) {
        // Filled during init; gives null for unknown names.
        return this.bundleByDependName.get(dependName);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void extractBundles() {
        // Extraction runs under a lock file so only one process extracts at a time.
        ProcessLock lock = new ProcessLock(this.application.getCacheDir() + "/" + ".extractBundles.lock");
        try {
            lock.lock();
            extractBundlesInternal();
        } finally {
            lock.unlock();
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void removeLoadObserver(BundleLoadObserver observer) {
        this.loadObservers.remove(observer);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    @Deprecated
    public final String addExternalBundle(String path) {
        try {
            String bundleName;
            synchronized (this) {
                HostClassLoader hostCl = this.application.getHostClassLoader();
                Bundle2 bundle2 = createBundle(path);
                // In debug mode a failed signature check is only logged.
                if (!this.signChecker.checkSign(bundle2)) {
                    if (!this.debugMode) {
                        MonitorLogger.footprint("BundleManagerImpl", "MonitorPoint_DynamicLoad_addExternalErr", path, bundle2.toString(), null, null);
                        throw new Exception(path + "'s checkSign failed: " + bundle2.toString());
                    }
                    LogUtil.e("BundleManagerImpl", bundle2 + " checkSign failed, but mIsDebug=" + this.debugMode);
                }
                bundleName = bundle2.getName();
                Bundle2 bundle22 = findBundle(bundleName);
                // compareVersion(new, installed) returning false counts as a lower version.
                if (bundle22 != null && !StringUtil.compareVersion(bundle2.getVersion(), bundle22.getVersion())) {
                    if (!this.debugMode) {
                        throw new Exception(path + "'s BundleVersion is lower :" + bundle2.toString() + " vs " + bundle22.toString());
                    }
                    LogUtil.e("BundleManagerImpl", bundle2 + " 'BundleVersion is lower. " + bundle22 + " but mIsDebug=" + this.debugMode);
                }
                Map<String, Bundle2> bundleMap = new HashMap<>();
                Map<String, Bundle2> newBundleMap = new HashMap<>();
                newBundleMap.put(bundleName, bundle2);
                // Config to save: the live registry, then runtime additions, then the new bundle,
                // each overriding the one before.
                bundleMap.putAll(this.bundles);
                bundleMap.putAll(this.allBundles);
                bundleMap.putAll(newBundleMap);
                // Copies the file and extracts native libraries now; with a null list nothing is
                // deferred.
                installBundles(newBundleMap, null);
                if (bundle22 != null) {
                    deleteBundleData(new Bundle2[]{bundle22});
                }
                // A bundle that is already loaded cannot be swapped in this process, so only the
                // config and allBundles change and the new version takes effect after a restart.
                if (!hostCl.containsBundleClassLoader(bundleName)) {
                    hostCl.addBundle(bundle2);
                    putBundles(newBundleMap);
                    // Resources are rebuilt after the bundle is added, so the new bundle's
                    // resources are included.
                    this.application.setupResources(false);
                    List<String> dependNames = bundle2.getDependNames();
                    if (dependNames != null && !dependNames.isEmpty()) {
                        for (String depName : dependNames) {
                            this.bundleByDependName.put(depName, bundle2);
                        }
                    }
                    // The added bundle now counts as a dependency rather than a host bundle.
                    this.hostBundleNames.remove(bundleName);
                    this.hostDependNames.add(bundleName);
                } else {
                    TraceLogger.i("BundleManagerImpl", "The added bundle is already loaded, [path=" + path + "], so you should restart app to take effect");
                }
                this.allBundles.putAll(newBundleMap);
                writeCfg2(false, null, bundleMap.values(), false);
                // Locking BundleUpdate.class guards the read, change and save of the update keys;
                // updateBundles locks it in the same way.
                synchronized (BundleUpdate.class) {
                    Set combinationKeyCollection = BundleUpdate.getUpdateBundleKeys(this.application);
                    // Drops the first key that starts with the bundle name, then adds
                    // name@version.
                    Iterator it = combinationKeyCollection.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (((String) it.next()).startsWith(bundleName)) {
                            it.remove();
                            break;
                        }
                    }
                    combinationKeyCollection.add(bundleName + "@" + bundle2.getVersion());
                    BundleUpdate.saveUpdateBundleKeys(this.application, combinationKeyCollection);
                }
            }
            return bundleName;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void awaitInit() {
        try {
            this.initLatch.await();
        } catch (InterruptedException e) {
            TraceLogger.w("BundleManagerImpl", e);
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void notifyInitDone() {
        // extractBundlesInternal and refreshBundles also open the latch; the first caller releases
        // awaitInit.
        this.initLatch.countDown();
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void unloadBundle(String location) throws IOException {
        synchronized (this) {
            Bundle2 bundle2 = createBundle(location);
            removeBundle(bundle2);
            HostClassLoader hostClassLoader = this.application.getHostClassLoader();
            hostClassLoader.removeBundleClassLoader(bundle2.getName());
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Iterator bundleIterator() {
        return this.bundles.values().iterator();
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String getPluginsOptDir() {
        return this.pluginsOptDir;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String getPluginsLibDir() {
        return this.pluginsLibDir;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public String getBundleLocation(String bundleName, String version) {
        Bundle2 bundle2 = findBundle(bundleName);
        if (bundle2 == null) {
            return null;
        }
        if (!StringUtil.isEmpty(version) && !StringUtil.equals(bundle2.getVersion(), version)) {
            return null;
        }
        return bundle2.getLocation();
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    @Deprecated
    public final void verifyAndRecover() {
        SignChecker signChecker = this.signChecker;
        signChecker.keyStore.load(signChecker.storePath);
        if (!this.signChecker.verify()) {
            try {
                this.application.setupResources(false);
                this.application.recover();
            } catch (Exception e) {
                TraceLogger.e("BundleManagerImpl", "[verify] recover version error", e);
            }
            writeCfg2(false, null, this.bundles.values(), false);
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Map getBundles() {
        return this.bundles;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public boolean isInHost(String artifact) {
        return this.hostBundleNames.contains(artifact);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String[] getSortedHostBundleNames() {
        List<Bundle2> bundle2s = new ArrayList<>();
        for (String name : this.hostBundleNames) {
            Bundle2 bundle = findBundle(name);
            if (bundle != null) {
                bundle2s.add(bundle);
            }
        }
        Collections.sort(bundle2s);
        List<String> sortedBundleNames = new ArrayList<>();
        for (Bundle2 b : bundle2s) {
            sortedBundleNames.add(b.getName());
        }
        return (String[]) sortedBundleNames.toArray(new String[sortedBundleNames.size()]);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Set getHostDependNames() {
        // The live set, not a copy.
        return this.hostDependNames;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Collection getBundleCollection() {
        return this.bundles.values();
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final HostClassLoader getHostClassLoader() {
        return this.application.getHostClassLoader();
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void cleanupLibs() {
        BundleDataDeleter.deleteSoDataWithLock(this.pluginsDir, this.pluginsLibDir, null);
        BundleLibInstaller.recoverSosFromApk(this.pluginsDir, this.pluginsLibDir, (String[]) null);
        BundleLibInstaller.extractSosFromBundle(this.pluginsDir, this.pluginsLibDir, (Bundle2[]) null);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String getPluginsDir() {
        return this.pluginsDir;
    }

    /**
     * Compares each installed non-pure bundle with the APK config entry of the same name. When the
     * file is missing or its content does not match, it rewrites the file from the APK's library
     * entry. If the APK config cannot be read, nothing is checked. A failure on one bundle is
     * logged and the others are still checked.
     */
    public final void fullCheckRecovery() {
        TraceLogger.i("BundleManagerImpl", "do fullCheckRecovery");
        Map<String, Bundle2> bundles = new HashMap<>();
        List<String> slinks = new ArrayList<>();
        try {
            loadAssetsCfg(slinks, bundles);
        } catch (Throwable th) {
            TraceLogger.w("BundleManagerImpl", "fullCheckRecovery fail", th);
            return;
        }
        for (Bundle2 currentBundle : this.bundles.values()) {
            if (currentBundle != null) {
                try {
                    if (currentBundle.isPure()) {
                        continue;
                    }
                    // Bundles the APK does not ship are skipped.
                    Bundle2 newBundle = bundles.get(currentBundle.getName());
                    if (newBundle == null) {
                        TraceLogger.w("BundleManagerImpl", "fullCheckRecovery failed on bundle (" + currentBundle.toString() + "), new bundle.");
                        continue;
                    }
                    boolean needReplace;
                    // With a different version the installed file is checked against its own
                    // recorded md5; an empty computed or recorded md5 also counts as a mismatch.
                    boolean versionDiff = !TextUtils.equals(newBundle.getVersion(), currentBundle.getVersion());
                    File installLocation = new File(currentBundle.getLocation());
                    if (versionDiff) {
                        if (!installLocation.exists()) {
                            needReplace = true;
                        } else {
                            FileInputStream filein1 = new FileInputStream(installLocation);
                            try {
                                String md5_1 = Md5Util.md5OfStream(filein1);
                                String bundleMd5 = currentBundle.getMd5();
                                if (StringUtil.isEmpty(md5_1) || StringUtil.isEmpty(bundleMd5)) {
                                    needReplace = true;
                                } else {
                                    needReplace = !StringUtil.equals(md5_1, bundleMd5);
                                }
                            } finally {
                                StreamUtil.closeSafely(filein1);
                            }
                        }
                    } else {
                        if (!installLocation.exists()) {
                            needReplace = true;
                        } else {
                            FileInputStream filein12 = new FileInputStream(installLocation);
                            // With the same version the installed file's md5 is compared with that
                            // of the APK entry at the APK bundle's location.
                            InputStream inputStream2 = openLibStream(BundleManagerImpl.class.getClassLoader(), newBundle.getLocation(), STLLibUtil.getSupportCpuList("armeabi-v7a", "armeabi"));
                            try {
                                needReplace = !Md5Util.isSameMd5(filein12, inputStream2);
                            } finally {
                                StreamUtil.closeSafely(filein12);
                                StreamUtil.closeSafely(inputStream2);
                            }
                        }
                    }
                    if (needReplace) {
                        // The file is rewritten at the path for the installed bundle's name and
                        // version from the APK's entry, after deleting the old file and its
                        // optimized dex.
                        String makePath = DexFileUtil.generateBundleFileName(this.pluginsDir, currentBundle.getName(), currentBundle.getVersion());
                        File bunFile = new File(makePath);
                        String dexPath = DexFileUtil.generateOutputName(makePath, this.pluginsOptDir);
                        FileUtil.deleteSingleFileImmediately(dexPath);
                        FileUtil.deleteSingleFileImmediately(makePath);
                        BufferedInputStream inputStream = new BufferedInputStream(openLibStream(BundleManagerImpl.class.getClassLoader(), newBundle.getLocation(), STLLibUtil.getSupportCpuList("armeabi-v7a", "armeabi")));
                        FileUtil.copyFile(inputStream, bunFile);
                        StreamUtil.closeSafely(inputStream);
                        currentBundle.setLocation(makePath);
                    }
                } catch (Throwable e) {
                    TraceLogger.w("BundleManagerImpl", e);
                }
            }
        }
    }

    public final void checkBundleLibsLocked() {
        // Runs checkBundleLibs2 under a cross-process lock file.
        ProcessLock lock = new ProcessLock(this.application.getCacheDir() + "/" + ".checkBundleLibs.lock");
        try {
            lock.lock();
            checkBundleLibs2();
        } finally {
            lock.unlock();
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public boolean updateBundles(List<String> updatePaths, List<String> removeBundleNames, Set<String> updatedBundleNames, boolean checkVer) {
        try {
            MonitorLogger.footprint("dynamicLoadToCheck", "upgrade");
            Log.d("BundleManagerImpl", "updateBundles(updatePaths=" + StringUtil.collection2String(updatePaths) + ", _removeBundleNames=" + StringUtil.collection2String(removeBundleNames) + ", checkVersion=" + checkVer + ")");
            // A previous batch that left native library work for the next launch blocks new
            // updates until then.
            if (this.updatePending) {
                Log.d("BundleManagerImpl", "Last update not done, wait till next launch.");
                throw new Exception("Last update not done, wait till next launch.");
            }
            List<String> removeBundleNames2 = null;
            if (removeBundleNames != null && !removeBundleNames.isEmpty()) {
                removeBundleNames2 = new ArrayList<>(removeBundleNames.size());
                for (String removeBundleName : removeBundleNames) {
                    // A name not in the registry is read as groupId,artifactId, and other unknown
                    // forms are dropped. Example: "g,a" becomes genBundleName("g","a"), while "x"
                    // is dropped.
                    if (this.bundles.containsKey(removeBundleName)) {
                        removeBundleNames2.add(removeBundleName);
                    } else {
                        String[] tmp = removeBundleName.split(",");
                        if (2 == tmp.length) {
                            removeBundleNames2.add(BundleHelper.genBundleName(tmp[0], tmp[1]));
                        }
                    }
                }
                Log.d("BundleManagerImpl", "removeBundleNames: " + StringUtil.collection2String(removeBundleNames2));
            }
            Map<String, Bundle2> updateBundlesMap = null;
            if (updatePaths != null && !updatePaths.isEmpty()) {
                for (String path : updatePaths) {
                    // Missing files are skipped with a warning rather than failing the batch.
                    if (!new File(path).exists()) {
                        TraceLogger.w("BundleManagerImpl", "updateBundles() ignore: path=" + path + " is not exist.");
                    } else {
                        Bundle2 b = createBundle(path);
                        String bundleName = b.getName();
                        Bundle2 e = findBundle(bundleName);
                        boolean fine = true;
                        // With checkVer, a version that compareVersion does not accept over the
                        // installed one fails outside debug mode; a bundle that is not installed
                        // yet always passes.
                        if (checkVer && e != null && !StringUtil.compareVersion(b.getVersion(), e.getVersion())) {
                            fine = false;
                        }
                        if (!fine) {
                            if (!this.debugMode) {
                                MonitorLogger.footprint("BundleManagerImpl", "MonitorPoint_DynamicLoad_UpgradeErr", path, b.toString(), null, null);
                                throw new RuntimeException(b + " 's BundleVersion is lower. vs " + e.getVersion());
                            }
                            LogUtil.e("BundleManagerImpl", b + " 's BundleVersion is lower: " + e + " but mIsDebug=" + this.debugMode);
                        }
                        // Only bundles whose signature passes enter the update map; in debug mode
                        // a failed one is logged and left out.
                        if (this.signChecker.checkSign(b)) {
                            if (updateBundlesMap == null) {
                                updateBundlesMap = new HashMap<>();
                            }
                            updateBundlesMap.put(b.getName(), b);
                        } else if (!this.debugMode) {
                            MonitorLogger.footprint("BundleManagerImpl", "MonitorPoint_DynamicLoad_UpgradeErr", path, b.toString(), null, null);
                            throw new RuntimeException(b + " 's checkSign failed");
                        } else {
                            LogUtil.e("BundleManagerImpl", b + " checkSign failed, but mIsDebug=" + this.debugMode);
                        }
                    }
                }
                Log.d("BundleManagerImpl", "updateBundlesMap: " + StringUtil.map2String(updateBundlesMap));
            }
            // These lists start as null and are built only when a removal or recovery needs them.
            List<Bundle2> removeBundles = null;
            List<Bundle2> recoverBundles = null;
            List<String> needRecoverSosFromApk = null;
            List<String> apkSlinks = null;
            if (removeBundleNames2 != null && !removeBundleNames2.isEmpty()) {
                Map<String, Bundle2> originalApkBundleMap = new HashMap<>();
                apkSlinks = new ArrayList<>();
                // The APK's own config decides which removed bundles go back to their shipped
                // version.
                loadAssetsCfg(apkSlinks, originalApkBundleMap);
                Iterator<String> nameIterator = removeBundleNames2.iterator();
                while (nameIterator.hasNext()) {
                    String removeBundleName2 = nameIterator.next();
                    Bundle2 oldBundle = findBundle(removeBundleName2);
                    if (oldBundle != null) {
                        Bundle2 updateBundle = null;
                        if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                            updateBundle = updateBundlesMap.get(removeBundleName2);
                        }
                        // A name both removed and updated is handled as an update and leaves the
                        // removal list. When the versions match, nothing is installed and the name
                        // is reported as updated.
                        if (updateBundle != null) {
                            if (TextUtils.equals(updateBundle.getVersion(), oldBundle.getVersion())) {
                                updateBundlesMap.remove(removeBundleName2);
                                updatedBundleNames.add(updateBundle.getName());
                            }
                            nameIterator.remove();
                            TraceLogger.w("BundleManagerImpl", "Can not recover the updated bundle: " + oldBundle);
                            continue;
                        }
                        if (removeBundles == null) {
                            removeBundles = new ArrayList<>();
                        }
                        removeBundles.add(oldBundle);
                    }
                    // A name that is not installed but is in the update map is left to the update.
                    if (updateBundlesMap != null && updateBundlesMap.containsKey(removeBundleName2)) {
                        continue;
                    }
                    // Names the APK ships are restored to the APK version rather than only
                    // deleted.
                    if (originalApkBundleMap.containsKey(removeBundleName2)) {
                        Bundle2 apkBundle = originalApkBundleMap.get(removeBundleName2);
                        // A name not in bundles but present in the APK config has no installed
                        // version to compare, so it goes on to recovery.
                        if (oldBundle != null && StringUtil.equals(apkBundle.getVersion(), oldBundle.getVersion())) {
                            // The installed version equals the APK's, so there is nothing to
                            // restore and the name leaves both removal lists.
                            nameIterator.remove();
                            if (removeBundles != null && !removeBundles.isEmpty()) {
                                removeBundles.remove(oldBundle);
                            }
                            TraceLogger.w("BundleManagerImpl", "Can not recover this original bundle: " + apkBundle);
                            continue;
                        }
                        if (recoverBundles == null) {
                            recoverBundles = new ArrayList<>();
                        }
                        recoverBundles.add(apkBundle);
                        // A non-pure APK bundle uses the system-installed copy in the app's lib
                        // dir when present and is otherwise extracted into pluginsDir; a failed
                        // extraction aborts the batch.
                        if (!apkBundle.isPure()) {
                            File existPluginFile = new File(this.application.getApplicationInfo().dataDir + File.separator + "lib", apkBundle.getLocation());
                            if (!existPluginFile.exists()) {
                                String newPath = DexFileUtil.generateBundleFileName(this.pluginsDir, apkBundle.getName(), apkBundle.getVersion());
                                if (!extractBundleFromApk2(apkBundle.getLocation(), newPath)) {
                                    throw new RuntimeException("extractThingsFromApk(" + apkBundle + ") failed.\r\n");
                                }
                                apkBundle.setLocation(newPath);
                            } else {
                                apkBundle.setLocation(existPluginFile.getAbsolutePath());
                            }
                        }
                        // Libraries of the removed version that the APK version does not list are
                        // queued for recovery from the APK. Example: old {x.so, y.so} with APK
                        // {x.so} queues y.so.
                        List<String> sos = oldBundle != null ? oldBundle.getNativeLibs() : null;
                        if (sos != null && sos.size() > 0) {
                            if (needRecoverSosFromApk == null) {
                                needRecoverSosFromApk = new ArrayList<>();
                            }
                            List<String> apkSos = apkBundle.getNativeLibs();
                            for (String soName : sos) {
                                if (apkSos == null || !apkSos.contains(soName)) {
                                    needRecoverSosFromApk.add(soName);
                                }
                            }
                        }
                        continue;
                    }
                    // For a removed bundle the APK does not ship, every non-empty library name it
                    // lists is queued for recovery from the APK.
                    List<String> sos2 = oldBundle != null ? oldBundle.getNativeLibs() : null;
                    if (sos2 != null && sos2.size() > 0) {
                        if (needRecoverSosFromApk == null) {
                            needRecoverSosFromApk = new ArrayList<>();
                        }
                        for (String soName2 : sos2) {
                            if (!TextUtils.isEmpty(soName2)) {
                                needRecoverSosFromApk.add(soName2);
                            }
                        }
                    }
                }
                Log.d("BundleManagerImpl", "removeBundles=" + StringUtil.collection2String(removeBundles));
                Log.d("BundleManagerImpl", "recoverBundle=" + StringUtil.collection2String(recoverBundles));
                Log.d("BundleManagerImpl", "needRecoverSosFromApk=" + StringUtil.collection2String(needRecoverSosFromApk));
            }
            // installBundles fills this list with bundles whose libraries already exist; their
            // libraries are extracted at the end.
            List<Bundle2> needExtractSosFromBundle = new ArrayList<>();
            List<Bundle2> removeOldBundles = null;
            if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                try {
                    // Copies the update files into pluginsDir and repoints the update bundles at
                    // the copies.
                    installBundles(updateBundlesMap, needExtractSosFromBundle);
                } catch (Throwable e2) {
                    Log.e("BundleManagerImpl", e2);
                    throw new RuntimeException(e2);
                }
                for (Bundle2 b2 : updateBundlesMap.values()) {
                    Bundle2 oldBundle2 = findBundle(b2.getName());
                    // An installed copy with another version is queued for data deletion at the
                    // end.
                    if (oldBundle2 != null && !b2.getVersion().equals(oldBundle2.getVersion())) {
                        if (removeOldBundles == null) {
                            removeOldBundles = new ArrayList<>();
                        }
                        removeOldBundles.add(oldBundle2);
                    }
                }
                Log.d("BundleManagerImpl", "removeOldBundles=" + StringUtil.collection2String(removeOldBundles));
                Log.d("BundleManagerImpl", "needExtractSosFromBundle=" + StringUtil.collection2String(needExtractSosFromBundle));
            }
            // Changes take effect at once only if none of the touched bundles is loaded or in the host.
            boolean immediately2 = true;
            HostClassLoader hostCl = this.application.getHostClassLoader();
            if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                for (String updateName : updateBundlesMap.keySet()) {
                    // One loaded or host bundle among the updates or removals defers the whole
                    // batch.
                    immediately2 = immediately2 && !hostCl.containsBundleClassLoader(updateName) && !isInHost(updateName);
                }
            }
            if (removeBundleNames2 != null && !removeBundleNames2.isEmpty()) {
                for (String removeName : removeBundleNames2) {
                    immediately2 = immediately2 && !hostCl.containsBundleClassLoader(removeName) && !isInHost(removeName);
                }
            }
            Log.d("BundleManagerImpl", "immediately by ClassLoader judge=" + immediately2);
            boolean removeSos;
            boolean immediately;
            // Any queued library recovery or extraction also defers the batch, and later sets
            // updatePending.
            if ((needRecoverSosFromApk == null || needRecoverSosFromApk.isEmpty()) && needExtractSosFromBundle.isEmpty()) {
                removeSos = false;
                immediately = immediately2;
            } else {
                removeSos = true;
                immediately = false;
            }
            Log.d("BundleManagerImpl", "immediately=" + immediately);
            if (immediately) {
                // Applied in memory in this order: removals, then restored APK bundles, then
                // updates. Each step keeps the host class loader, the host and depend sets and the
                // depend index in step.
                if (removeBundles != null && !removeBundles.isEmpty()) {
                    for (Bundle2 b3 : removeBundles) {
                        String bundleName2 = b3.getName();
                        this.hostBundleNames.remove(bundleName2);
                        this.hostDependNames.remove(bundleName2);
                        removeBundle(b3);
                        List<String> dependNames = b3.getDependNames();
                        if (dependNames != null && !dependNames.isEmpty()) {
                            for (String dependName : dependNames) {
                                this.bundleByDependName.remove(dependName);
                            }
                        }
                        synchronized (hostCl.bundleClassLoaders) {
                            hostCl.bundleClassLoaders.remove(bundleName2);
                        }
                        hostCl.removeBundleClassLoader(bundleName2);
                    }
                }
                if (recoverBundles != null && !recoverBundles.isEmpty()) {
                    for (Bundle2 b4 : recoverBundles) {
                        String bundleName3 = b4.getName();
                        // A restored bundle listed in the APK slinks becomes a host bundle again;
                        // otherwise it becomes a dependency.
                        if (apkSlinks.contains(bundleName3)) {
                            this.hostBundleNames.add(bundleName3);
                            this.hostDependNames.remove(bundleName3);
                        } else {
                            this.hostBundleNames.remove(bundleName3);
                            this.hostDependNames.add(bundleName3);
                        }
                        this.bundles.put(b4.getName(), b4);
                        List<String> dependNames2 = b4.getDependNames();
                        if (dependNames2 != null && !dependNames2.isEmpty()) {
                            for (String dependName : dependNames2) {
                                this.bundleByDependName.put(dependName, b4);
                            }
                        }
                        synchronized (hostCl.bundleClassLoaders) {
                            hostCl.bundleClassLoaders.remove(bundleName3);
                        }
                        hostCl.addBundle(b4);
                    }
                }
                if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                    // Updated bundles become dependencies, never host bundles.
                    this.hostBundleNames.removeAll(updateBundlesMap.keySet());
                    this.hostDependNames.addAll(updateBundlesMap.keySet());
                    putBundles(updateBundlesMap);
                    for (Bundle2 b5 : updateBundlesMap.values()) {
                        List<String> dependNames3 = b5.getDependNames();
                        if (dependNames3 != null && !dependNames3.isEmpty()) {
                            for (String dependName : dependNames3) {
                                this.bundleByDependName.put(dependName, b5);
                            }
                        }
                        synchronized (hostCl.bundleClassLoaders) {
                            hostCl.bundleClassLoaders.remove(b5.getName());
                        }
                        hostCl.addBundle(b5);
                    }
                }
                // Resources are rebuilt once, after all the in-memory changes.
                this.application.setupResources(false);
            } else if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                // A deferred batch still has DexClassLoaders built for its updates, under the
                // optimize lock file.
                ProcessLock optimize = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/" + ".optimize.lock");
                try {
                    optimize.lock();
                    loadDexClassLoaders(updateBundlesMap);
                } finally {
                    optimize.unlock();
                }
            }
            // Config contents: the registry, then runtime additions, minus removals, plus restored
            // and updated bundles; allBundles gets the same changes. Example: registry {a, b},
            // remove b, update c gives {a, c}.
            Map<String, Bundle2> allBundlesTmp = new HashMap<>();
            allBundlesTmp.putAll(this.bundles);
            allBundlesTmp.putAll(this.allBundles);
            TraceLogger.w("BundleManagerImpl", "mAllBundles=" + StringUtil.map2String(this.allBundles));
            if (removeBundleNames2 != null && !removeBundleNames2.isEmpty()) {
                for (String removedName : removeBundleNames2) {
                    this.allBundles.remove(removedName);
                    allBundlesTmp.remove(removedName);
                }
            }
            if (recoverBundles != null && !recoverBundles.isEmpty()) {
                for (Bundle2 b6 : recoverBundles) {
                    this.allBundles.put(b6.getName(), b6);
                    allBundlesTmp.put(b6.getName(), b6);
                }
            }
            if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                this.allBundles.putAll(updateBundlesMap);
                allBundlesTmp.putAll(updateBundlesMap);
            }
            if (!immediately) {
                // For a deferred batch the saved host list is the current host names plus restored
                // APK host bundles, minus updated names.
                List<String> hostBundles = new ArrayList<>(this.hostBundleNames);
                if (recoverBundles != null && !recoverBundles.isEmpty()) {
                    for (Bundle2 bundle2 : recoverBundles) {
                        String recoverBundleName = bundle2.getName();
                        if (apkSlinks.contains(recoverBundleName)) {
                            hostBundles.add(recoverBundleName);
                        }
                    }
                }
                if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                    for (String updatedName : updateBundlesMap.keySet()) {
                        hostBundles.remove(updatedName);
                    }
                }
                writeCfg2(false, hostBundles, allBundlesTmp.values(), false);
            } else {
                // With a null list writeCfgLocked saves hostBundleNames, which the in-memory apply
                // has already changed.
                writeCfg2(false, null, allBundlesTmp.values(), false);
            }
            synchronized (BundleUpdate.class) {
                // Update keys: each removed name loses its first name@ key, and each updated
                // bundle's old key is replaced by name@version. Example: keys {a@1} with update
                // a@2 become {a@2}.
                Set combinationKeyCollection = BundleUpdate.getUpdateBundleKeys(this.application);
                if (removeBundleNames2 != null && !removeBundleNames2.isEmpty() && !combinationKeyCollection.isEmpty()) {
                    for (String removedName : removeBundleNames2) {
                        Iterator it = combinationKeyCollection.iterator();
                        while (it.hasNext()) {
                            if (((String) it.next()).startsWith(removedName + "@")) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
                if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                    for (Bundle2 bundle22 : updateBundlesMap.values()) {
                        Iterator it2 = combinationKeyCollection.iterator();
                        while (it2.hasNext()) {
                            if (((String) it2.next()).startsWith(bundle22.getName() + "@")) {
                                it2.remove();
                                break;
                            }
                        }
                        combinationKeyCollection.add(bundle22.getName() + "@" + bundle22.getVersion());
                    }
                }
                BundleUpdate.saveUpdateBundleKeys(this.application, combinationKeyCollection);
            }
            // Data of removed bundles and of replaced older versions is deleted only after the
            // config points away from them.
            List<Bundle2> delBundles = new ArrayList<>();
            if (removeBundles != null && !removeBundles.isEmpty()) {
                delBundles.addAll(removeBundles);
            }
            if (removeOldBundles != null && !removeOldBundles.isEmpty()) {
                delBundles.addAll(removeOldBundles);
            }
            Log.d("BundleManagerImpl", "del=" + StringUtil.collection2String(delBundles));
            if (!delBundles.isEmpty()) {
                deleteBundleData((Bundle2[]) delBundles.toArray(new Bundle2[delBundles.size()]));
                // Native library data of the same bundles is deleted separately from their files.
                BundleDataDeleter.deleteSoDataWithLock(this.pluginsDir, this.pluginsLibDir, (Bundle2[]) delBundles.toArray(new Bundle2[delBundles.size()]));
            }
            if (needRecoverSosFromApk != null && !needRecoverSosFromApk.isEmpty()) {
                BundleLibInstaller.recoverSosFromApk(this.pluginsDir, this.pluginsLibDir, (String[]) needRecoverSosFromApk.toArray(new String[needRecoverSosFromApk.size()]));
            }
            if (!needExtractSosFromBundle.isEmpty()) {
                BundleLibInstaller.extractSosFromBundle(this.pluginsDir, this.pluginsLibDir, (Bundle2[]) needExtractSosFromBundle.toArray(new Bundle2[needExtractSosFromBundle.size()]));
            }
            // Installed names are added to what the removal pass may already have put in.
            if (updateBundlesMap != null && !updateBundlesMap.isEmpty()) {
                updatedBundleNames.addAll(updateBundlesMap.keySet());
            }
            // removeSos already implies a deferred batch, so this flag marks a batch that needs
            // native library work at the next launch.
            if (removeSos && !immediately) {
                this.updatePending = true;
            }
            return immediately;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Bundle2 getBundleByComponent(String componentName) {
        if (componentName == null) {
            return null;
        }
        Bundle2 byPackage = null;
        int longest = -1;
        for (Bundle2 bundle : this.bundles.values()) {
            if (bundle.getComponents().contains(componentName)) {
                return bundle;
            }
            for (String pkg : bundle.getPackageNames()) {
                if (componentName.startsWith(pkg + ".") && pkg.length() > longest) {
                    longest = pkg.length();
                    byPackage = bundle;
                }
            }
        }
        return byPackage;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final Bundle2 getBundleByPackageId(int packageId) {
        // First bundle with that package id in iteration order; null if none matches.
        for (Bundle2 bundle : this.bundles.values()) {
            if (bundle.getPackageId().intValue() == packageId) {
                return bundle;
            }
        }
        return null;
    }

    /** Where the bundle manager keeps its own records (app_plugins). */
    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String getDataDir() {
        return this.pluginsDir;
    }

    /** A file of a bundle's JS plugin, extracted under app_plugins/js/BUNDLE/PLUGIN/. */
    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final String getBundleFilePath(String jsPluginName, String bundleName, String path) {
        // An unknown bundle and a missing file both give null.
        Bundle2 bundle = findBundle(bundleName);
        if (bundle == null) {
            return null;
        }
        File file = new File(this.pluginsDir, "js" + File.separator + bundleName + File.separator + jsPluginName + File.separator + path);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void removeExternalBundle(String bundleName) throws IOException {
        Bundle2 bundle = findBundle(bundleName);
        if (bundle == null || isInHost(bundleName)) {
            return;
        }
        unloadBundle(bundle.getLocation());
        deleteBundleData(bundle);
        writeCfg2(false, null, this.bundles.values(), false);
    }

    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void registerClassLoader(String bundleName, BundleClassLoader loader) {
        // The registration is forwarded to the load observers.
        notifyBundleLoad(bundleName, loader);
    }

    /** Recovers from the APK every bundle whose file is gone. */
    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void checkBundles() {
        for (Bundle2 bundle : this.bundles.values()) {
            // The first missing file triggers one full check of all bundles, and the scan stops
            // there.
            if (!bundle.isPure() && (bundle.getLocation() == null || !new File(bundle.getLocation()).exists())) {
                TraceLogger.w("BundleManagerImpl", "checkBundles: missing file of " + bundle);
                fullCheckRecovery();
                return;
            }
        }
    }

    /** Recovers from the APK every bundle whose file differs from the APK's copy. */
    public final void checkBundlesMd5() {
        fullCheckRecovery();
    }

    /** Deletes bundle files in app_plugins that no bundle points at any more. */
    public final void checkPluginFiles() {
        // Only file names are compared, not full paths, and only .jar files in pluginsDir can be
        // deleted.
        Set<String> used = new HashSet<>();
        for (Bundle2 bundle : this.bundles.values()) {
            if (bundle.getLocation() != null) {
                used.add(new File(bundle.getLocation()).getName());
            }
        }
        File[] files = new File(this.pluginsDir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".jar") && !used.contains(f.getName())) {
                TraceLogger.i("BundleManagerImpl", "checkPluginFiles: delete " + f);
                FileUtil.deleteSingleFileImmediately(f.getAbsolutePath());
            }
        }
    }

    /** On a launch without extraction: checks the bundles' libs, then releases awaitInit. */
    @Override // com.alipay.mobile.quinox.bundle.BundleManager
    public final void refreshBundles() {
        // Libraries are checked before the latch opens.
        checkBundleLibsLocked();
        notifyInitDone();
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return value is never produced; it lets callers write throw sneakyThrow(th), so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }
}
