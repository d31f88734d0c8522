package com.alipay.mobile.quinox.api;

import android.content.Context;
import android.content.res.Resources;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bundle API of the host for code that only knows it by this type; the host installs its
 * implementation at boot (init).
 */
public abstract class QuinoxAgent {

    private static QuinoxAgent sInstance;

    public static void init(QuinoxAgent agent) {
        sInstance = agent;
    }

    public static QuinoxAgent getInstance() {
        return sInstance;
    }

    public abstract void initBundle(String bundleName);

    public abstract Collection getAllBundleNames();

    public abstract ClassLoader findClassLoaderByBundleName(String bundleName);

    public abstract Collection findPackagesByBundleName(String bundleName);

    public abstract Resources getResourcesByBundle(String bundleName);

    public abstract void replaceResources(Context context, String bundleName, String... extras);

    public abstract boolean updateBundles(List bundles, List removedBundles, Set options);

    public abstract String getBundleLocation(String bundleName);

    public abstract Map getReusedBundleLocations();

    public abstract void replaceResourcesByBundleName(Context context, String bundleName, String... extras);
}
