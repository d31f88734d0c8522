/*
 * Implements the agent API by forwarding most bundle operations to the BundleContext supplied at
 * construction. Two queries go instead through the running LauncherApplication singleton's
 * BundleManager. One returns a single bundle's location. The other returns, after an upgrade or
 * downgrade, a map from each updated bundle name to its current location. Neither of these two
 * uses the stored context.
 */
package com.alipay.mobile.quinox;

import android.content.Context;
import android.content.res.Resources;

import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.BundleUpdate;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class QuinoxAgentImpl extends QuinoxAgent {
    /**
     * Target of every delegating method; set once in the constructor and never reassigned here.
     */
    private BundleContext bundleContext;

    public QuinoxAgentImpl(BundleContext bundleContext) {
        this.bundleContext = bundleContext;
    }

    public final void initBundle(String bundleName) {
        this.bundleContext.init(bundleName);
    }

    public final Collection getAllBundleNames() {
        return this.bundleContext.getAllBundleNames();
    }

    public final ClassLoader findClassLoaderByBundleName(String bundleName) {
        return this.bundleContext.findClassLoaderByBundleName(bundleName);
    }

    public final Collection findPackagesByBundleName(String bundleName) {
        return this.bundleContext.findPackagesByBundleName(bundleName);
    }

    public final Resources getResourcesByBundle(String bundleName) {
        return this.bundleContext.getResourcesByBundle(bundleName);
    }

    public final void replaceResources(Context context, String bundleName, String... extras) {
        this.bundleContext.replaceResources(context, bundleName, extras);
    }

    public final boolean updateBundles(List bundles, List removedBundles, Set options) {
        return this.bundleContext.updateBundles(bundles, removedBundles, options);
    }

    public final String getBundleLocation(String bundleName) {
        String location = null;
        // Yields null while the launcher has no bundle manager; otherwise returns the manager's
        // answer for a null second argument as is.
        BundleManager bundleManager = LauncherApplication.getInstance().getBundleManager();
        if (bundleManager != null) {
            location = bundleManager.getBundleLocation(bundleName, (String)null);
        }

        return location;
    }

    /**
     * Returns null, not an empty map, when the app neither upgraded nor downgraded or when no
     * updated bundle names are recorded. For example, an upgrade that recorded bundles A and B
     * yields a two-entry map from A and B to their current locations.
     */
    public final Map getReusedBundleLocations() {
        Map reusedLocations = null;
        LauncherApplication application = LauncherApplication.getInstance();
        UpgradeHelper.UpgradeEnum upgrade = UpgradeHelper.getInstance(application).getUpgrade();
        // Only an upgrade or downgrade can reuse the locations of updated bundles
        if (UpgradeHelper.UpgradeEnum.UPGRADE == upgrade || UpgradeHelper.UpgradeEnum.DOWNGRADE == upgrade) {
            Set updateBundleNames = BundleUpdate.getUpdateBundleNames(application);
            if (updateBundleNames != null && !updateBundleNames.isEmpty()) {
                BundleManager bundleManager = application.getBundleManager();
                // Initial capacity equals the name count, since each name adds exactly one entry.
                reusedLocations = new HashMap(updateBundleNames.size());
                for (String bundleName : (Set<String>) updateBundleNames) {
                    reusedLocations.put(bundleName, bundleManager.getBundleByName(bundleName).getLocation());
                }
            }
        }

        // Logged for every outcome, so a null result also shows up here as converted by
        // map2String.
        Log.d("Bundle", "QuinoxAgentImpl.getReusedBundleLocations() : " + StringUtil.map2String(reusedLocations));
        return reusedLocations;
    }

    public final void replaceResourcesByBundleName(Context context, String bundleName, String... extras) {
        this.bundleContext.replaceResourcesByBundleName(context, bundleName, extras);
    }
}
