/*
 * Decodes a hex string into bytes, two characters per byte with the high nibble first, written
 * from index 0 of a buffer the caller supplies; CertVerifier sizes that buffer as (length + 1) /
 * 2.
 */
package com.alipay.mobile.quinox.security;

@SuppressWarnings({"FinalMethod", "UnusedDeclaration"})
final public class HexDecoder {

    public final static void hexToBytes(String partialhex, byte[] outbuf) {
        String hexString = partialhex;
        // An odd-length input gets a leading zero, so three digits become two bytes, the first
        // holding only the low nibble.
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString;
        }
        final int l = hexString.length();
        if (outbuf.length < (l / 2) + 0) {
            throw new IndexOutOfBoundsException(
                    "Output buffer too small for input ("
                            + outbuf.length + "<0"
                            + partialhex.length() / 2 + ")");
        }

        byte b, h;
        for (int i = 0; i < l; i += 2) {
            h = (byte) Character.digit(hexString.charAt(i + 0), 16);
            b = (byte) Character.digit(hexString.charAt(i + 1), 16);
            // Character.digit returns -1 for a non-hex character, which aborts with
            // NumberFormatException; bytes decoded before it stay written.
            if (h >= 0 && b >= 0) {
                outbuf[0 + (i / 2)] = (byte) ((h << 4) | b);
            } else {
                throw new NumberFormatException();
            }
        }
    }
}
