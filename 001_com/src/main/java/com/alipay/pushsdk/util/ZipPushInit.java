package com.alipay.pushsdk.util;

import com.alipay.mobile.common.utils.load.LibraryLoadUtils;

/**
 * Loading the native library here means the first use of the class fails if it cannot be loaded.
 */
public class ZipPushInit {
    static {
        LibraryLoadUtils.loadLibrary("pushinitzip", false);
    }

    /**
     * Implemented in the native library loaded above.
     */
    public native byte[] compress(String input);

    public ZipPushInit() {
    }

    public byte[] zipPushInit(String input) {
        return this.compress(input);
    }
}
