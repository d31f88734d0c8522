package com.alipay.mobile.healthcommon.accountsync;

/**
 * Hex text helpers.
 */
public class BytetoHex {

    /** True when the hex text is a number other than zero; false for empty or bad text. */
    public static boolean hexStringToBool(String hex) {
        try {
            return Long.parseLong(hex, 16) != 0;
        } catch (Throwable th) {
            return false;
        }
    }
}
