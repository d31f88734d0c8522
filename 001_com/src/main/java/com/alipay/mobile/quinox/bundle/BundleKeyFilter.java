package com.alipay.mobile.quinox.bundle;

import com.alipay.mobile.quinox.bundle.tools.BundleHelper;

import java.util.Map;
import java.util.Set;

/**
 * Matches a saved combination of bundle versions against the recorded update keys.
 */
final class BundleKeyFilter {

    /** The combination when it holds every update key at its version, else null. */
    static Map<String, String> doesContainAllUpdateKeys(Map<String, String> combination, Set<String> updateKeys) {
        if (combination == null) {
            return null;
        }
        for (String key : updateKeys) {
            String version = combination.get(BundleHelper.keyToName(key));
            if (version == null || !version.equals(BundleHelper.keyToVersion(key))) {
                return null;
            }
        }
        return combination;
    }
}
