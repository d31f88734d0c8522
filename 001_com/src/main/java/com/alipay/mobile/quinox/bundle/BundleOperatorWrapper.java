/*
 * Adapts a delegate operator that works on BundleRecord objects for callers that handle Bundle2
 * wrappers. Reads collect records into a private map, then wrap each one in a new Bundle2 in the
 * caller's map. Writes unwrap each Bundle2 to its bundleRecord before delegating, and the
 * remaining calls pass straight through.
 */
package com.alipay.mobile.quinox.bundle;

import com.alipay.mobile.quinox.bundle.bytedata.ByteDataBundleOperator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BundleOperatorWrapper implements BundleOperator {

    final BundleOperator delegate;

    public BundleOperatorWrapper(BundleMode bundleMode, File dexOptCacheDir) {
        // Every mode falls to default, so the delegate is always a ByteDataBundleOperator. A null
        // bundleMode throws NullPointerException at the switch.
        switch (bundleMode) {
            default: 
                delegate = new ByteDataBundleOperator(dexOptCacheDir);
                break;
        }
    }

    @Override
    public final Bundle2 createBundleFromZipFile(String path) throws IOException {
        return delegate.createBundleFromZipFile(path);
    }

    @Override
    public final String getBundleLocationFromCfg(String cfg, String bundleName) throws IOException {
        return delegate.getBundleLocationFromCfg(cfg, bundleName);
    }

    @Override
    public final void readBundlesFromCfg(List paths, Map bundleMap) throws IOException {
        Map<String, BundleRecord> delegateMap = null;
        // A null bundleMap reaches the delegate as null, so only paths are read. Otherwise each
        // record replaces any entry with the same key in bundleMap.
        if (bundleMap != null) {
            delegateMap = new HashMap<String, BundleRecord>();
        }
        delegate.readBundlesFromCfg(paths, delegateMap);
        if (delegateMap != null) {
            for (Map.Entry<String, BundleRecord> e : delegateMap.entrySet()) {
                bundleMap.put(e.getKey(), new Bundle2(e.getValue()));
            }
        }
    }

    @Override
    public final void readBundlesFromInputStream(InputStream in, List paths, Map bundleMap) throws IOException {
        Map<String, BundleRecord> delegateMap = null;
        if (bundleMap != null) {
            delegateMap = new HashMap<String, BundleRecord>();
        }
        delegate.readBundlesFromInputStream(in, paths, delegateMap);
        if (delegateMap != null) {
            for (Map.Entry<String, BundleRecord> e : delegateMap.entrySet()) {
                bundleMap.put(e.getKey(), new Bundle2(e.getValue()));
            }
        }
    }

    @Override
    public final void writeBundlesToCfg(List paths, List bundleList) throws IOException {
        List<BundleRecord> delegateList = null;
        if (bundleList != null) {
            delegateList = new ArrayList<BundleRecord>();
            // Each element must be a Bundle2 or the cast throws ClassCastException. A null list
            // reaches the delegate as null.
            for (Bundle2 bundle : (List<Bundle2>) bundleList) {
                delegateList.add(bundle.bundleRecord);
            }
        }
        delegate.writeBundlesToCfg(paths, delegateList);
    }
}
