/*
 * Declares how a bundle is built from a zip path and how bundle entries are read from, looked up
 * in or written to a config or an input stream; each method may throw IOException.
 */
package com.alipay.mobile.quinox.bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface BundleOperator {
    Bundle2 createBundleFromZipFile(String str) throws IOException;

    String getBundleLocationFromCfg(String str, String str2) throws IOException;

    void readBundlesFromCfg(List list, Map map) throws IOException;

    void readBundlesFromInputStream(InputStream inputStream, List list, Map map) throws IOException;

    void writeBundlesToCfg(List list, List list2) throws IOException;
}
