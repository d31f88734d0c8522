package com.alipay.mobile.common.utils.load;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Loads the app's native libraries.
 */
public class LibraryLoadUtils {

    /**
     * Loads lib<name>.so; a failure is logged and thrown on, so the class that needs the library
     * does not come up without it. With retry, a first failure is tried once more.
     */
    public static void loadLibrary(String name, boolean retry) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            LoggerFactory.getTraceLogger().warn("LibraryLoadUtils", "loadLibrary " + name + ": " + e);
            if (!retry) {
                throw e;
            }
            System.loadLibrary(name);
        }
    }
}
