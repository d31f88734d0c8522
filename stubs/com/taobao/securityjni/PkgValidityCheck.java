/*
 * Stands in for the security-guard SDK's package validity check (native, keyed in the original). It
 * reads no dex and holds no salt: the hash of a value with a salt's key is the SHA-1 of both in hex,
 * so a server that checks the real hash refuses it.
 */
package com.taobao.securityjni;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PkgValidityCheck {

    public static final int FLAG_DEX_FILE = 1;

    public PkgValidityCheck(Context context) {
    }

    public String getDexHash(String value, String saltKey, int flag) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(value.getBytes(StandardCharsets.UTF_8));
        digest.update(saltKey.getBytes(StandardCharsets.UTF_8));
        return SecurityCheck.hex(digest.digest());
    }
}
