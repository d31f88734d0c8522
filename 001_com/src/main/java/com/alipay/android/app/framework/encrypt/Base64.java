package com.alipay.android.app.framework.encrypt;

/**
 * Base64 of the cash desk's transport data (no line breaks).
 */
public class Base64 {

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] a(String data) {
        return decode(data);
    }

    public static String a(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
