package com.alipay.mobile.quinox.classloader;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.utils.ProcessInfo;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Parent of the app's own class loader: a class the APK's dex does not hold is looked for in the
 * bundles whose packages name it, each through its own BundleClassLoader. Pure bundles (in the
 * host dex) get no loader of their own: the host's loader serves them.
 */
public class HostClassLoader extends ClassLoader {

    private static final String TAG = "HostClassLoader";

    final LauncherApplication application;
    public final BundleManager bundleManager;
    public final ProcessInfo processInfo;
    private final ClassLoader original;
    /** Bundle names that have (or may get) a class loader. */
    public final Set<String> bundleClassLoaders = new HashSet<String>();
    /** Created loaders, by bundle name. */
    public final HashMap loadedLoaders = new HashMap();
    private final BundleClassLoaderCreator creator;
    private BundlePackageIndex index;

    public HostClassLoader(ClassLoader parent, LauncherApplication application, BundleManager bundleManager, ClassLoader original) {
        super(parent);
        this.application = application;
        this.bundleManager = bundleManager;
        this.original = original;
        this.processInfo = new ProcessInfo(application, application.getCurrentProcessName());
        this.creator = new BundleClassLoaderCreator(bundleManager, this);
        for (Object o : bundleManager.getBundleCollection()) {
            Bundle2 b = (Bundle2) o;
            if (b.isLoadable()) {
                bundleClassLoaders.add(b.getName());
            }
        }
    }

    private synchronized BundlePackageIndex index() {
        if (index == null) {
            synchronized (bundleClassLoaders) {
                index = new BundlePackageIndex(bundleManager, new HashSet<String>(bundleClassLoaders));
            }
        }
        return index;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        List bundles = index().getBundlesByPrefix(name);
        if (bundles != null) {
            for (Object o : bundles) {
                ClassLoader cl = findBundleClassLoader(((Bundle2) o).getName(), true);
                if (cl != null) {
                    try {
                        return cl.loadClass(name);
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        }
        throw new ClassNotFoundException(name);
    }

    /**
     * The bundle's class loader: created now when create is set, else only one made before. The
     * host's own loader stands for a pure bundle.
     */
    public ClassLoader findBundleClassLoader(String bundleName, boolean create) {
        Bundle2 bundle = bundleManager.getBundleByName(bundleName);
        if (bundle == null) {
            return null;
        }
        if (!bundle.isLoadable()) {
            return original;
        }
        synchronized (loadedLoaders) {
            Object loader = loadedLoaders.get(bundleName);
            if (loader != null || !create) {
                return (ClassLoader) loader;
            }
        }
        return creator.getBundleClassLoader(bundle);
    }

    public boolean containsBundleClassLoader(String bundleName) {
        synchronized (loadedLoaders) {
            return loadedLoaders.containsKey(bundleName);
        }
    }

    public void addBundle(Bundle2 bundle) {
        synchronized (bundleClassLoaders) {
            bundleClassLoaders.add(bundle.getName());
        }
        synchronized (this) {
            index = null;
        }
    }

    public void removeBundleClassLoader(String bundleName) {
        synchronized (loadedLoaders) {
            loadedLoaders.remove(bundleName);
        }
        synchronized (this) {
            index = null;
        }
    }

    /** Creates the loaders of every loadable, non-lazy bundle ahead of use. */
    public void createBundleClassLoaders() {
        List<String> names;
        synchronized (bundleClassLoaders) {
            names = new ArrayList<String>(bundleClassLoaders);
        }
        for (String name : names) {
            Bundle2 bundle = bundleManager.getBundleByName(name);
            if (bundle != null && !bundle.isLazy()) {
                findBundleClassLoader(name, true);
            }
        }
        TraceLogger.d(TAG, "createBundleClassLoaders: " + names.size() + " bundles");
    }

    public void cleanup() {
        synchronized (loadedLoaders) {
            loadedLoaders.clear();
        }
    }

    /** Native lib folders of bundles: the plugin lib folder. */
    public String getLibPath() {
        return bundleManager.getPluginsLibDir();
    }
}
