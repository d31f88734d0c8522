/*
 * Parses bundle entries from each stream it is handed through the operator. Paths go into
 * bundleList and wrapped bundles into bundleMap, and the same collections are filled on every
 * call.
 */
package com.alipay.mobile.quinox.bundle;

import com.alipay.mobile.quinox.apkfile.ApkFileInputStreamCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

final class BundleStreamCallback implements ApkFileInputStreamCallback {

    final BundleManagerImpl manager;
    final BundleOperatorWrapper bundleOperator;
    final List bundleList;
    final Map bundleMap;

    BundleStreamCallback(BundleManagerImpl manager, BundleOperatorWrapper bundleOperator, List bundleList, Map bundleMap) {
        this.manager = manager;
        this.bundleOperator = bundleOperator;
        this.bundleList = bundleList;
        this.bundleMap = bundleMap;
    }

    @Override
    public final boolean onInputStream(InputStream in) throws IOException {
        bundleOperator.readBundlesFromInputStream(in, bundleList, bundleMap);
        // True after every read that completes; a read failure escapes as IOException instead.
        return true;
    }
}
