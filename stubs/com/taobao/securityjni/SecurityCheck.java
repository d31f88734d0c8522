/*
 * Stands in for the security-guard SDK's signature check (native, keyed in the original). It holds
 * no key: the "signature" of a value is its SHA-1 digest in hex, so a server that checks the real
 * signature refuses it.
 */
package com.taobao.securityjni;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityCheck {

    public SecurityCheck(Context context) {
    }

    public String getCheckSignature(String value) throws NoSuchAlgorithmException {
        if (value == null) {
            throw new IllegalArgumentException("nothing to sign");
        }
        return hex(MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
