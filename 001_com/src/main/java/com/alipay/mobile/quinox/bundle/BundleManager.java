package com.alipay.mobile.quinox.bundle;

import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.classloader.HostClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's bundle registry: the bundles of bundles.cfg, their files, libs and class loaders,
 * and their dynamic update.
 */
public interface BundleManager {

    boolean init() throws IOException;

    void awaitInit();

    void notifyInitDone();

    void extractBundles();

    Bundle2 getBundleByName(String name);

    Bundle2 getBundleByType(int type);

    Bundle2 getBundleByDependName(String dependName);

    /** The bundle that declares or holds the component (an Activity, Service ... class name). */
    Bundle2 getBundleByComponent(String componentName);

    Bundle2 getBundleByPackageId(int packageId);

    Map getBundles();

    Collection getBundleCollection();

    Iterator bundleIterator();

    String[] getSortedHostBundleNames();

    Set getHostDependNames();

    boolean isInHost(String artifact);

    String getBundleLocation(String bundleName, String version);

    String getBundleLocationFromCfg(String bundleName, String version);

    String getBundleLocationByArtifact(String groupId, String artifactId, String version);

    String getBundleFilePath(String jsPluginName, String bundleName, String path);

    String getPluginsDir();

    String getPluginsOptDir();

    String getPluginsLibDir();

    String getDataDir();

    HostClassLoader getHostClassLoader();

    InputStream openLibStream(ClassLoader cl, String soName, String... cpuNames);

    String extractBundle(Bundle2 bundle, InputStream source, boolean delDex);

    String addExternalBundle(String path);

    void removeExternalBundle(String bundleName) throws IOException;

    void unloadBundle(String location) throws IOException;

    Set revertBundles(List<String> removeBundleNames);

    boolean updateBundles(List<String> updatePaths, List<String> removeBundleNames, Set<String> updatedBundleNames, boolean checkVer);

    boolean updateBundlesWithVersionCheck(List<String> updatePaths, List<String> removeBundleNames, Set upgradeBundleKeys);

    void writeCfg2(boolean preInstall, List<String> slinks, Collection<Bundle2> bundle2s, boolean nativeUpdate);

    void deleteBundleData(Bundle2... bundles);

    void addLoadObserver(BundleLoadObserver observer);

    void removeLoadObserver(BundleLoadObserver observer);

    void notifyBundleLoad(String bundleName, ClassLoader cl);

    void registerClassLoader(String bundleName, BundleClassLoader loader);

    void verifyAndRecover();

    void checkBundles();

    void refreshBundles();

    void cleanupLibs();
}
