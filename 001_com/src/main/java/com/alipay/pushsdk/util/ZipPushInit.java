package com.alipay.pushsdk.util;

import com.alipay.mobile.common.utils.load.LibraryLoadUtils;

/**
 * Loading the native library here; where it cannot be loaded no compression is done and the
 * register packet goes out as plain UTF-8 (PacketHdrVer3.encodeBody falls back on a null result).
 */
public class ZipPushInit {
    private static boolean loaded;

    static {
        try {
            LibraryLoadUtils.loadLibrary("pushinitzip", false);
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    /**
     * Implemented in the native library loaded above.
     */
    public native byte[] compress(String input);

    public ZipPushInit() {
    }

    public byte[] zipPushInit(String input) {
        return loaded ? this.compress(input) : null;
    }
}
