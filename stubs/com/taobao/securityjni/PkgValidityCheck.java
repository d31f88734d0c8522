/*
 * Stands in for the security-guard SDK's package validity check (native in the original): the
 * hash of a dex file is the SHA-1 of the file's bytes, in hex.
 */
package com.taobao.securityjni;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PkgValidityCheck {

    public static final int FLAG_DEX_FILE = 1;

    public PkgValidityCheck(Context context) {
    }

    public String getDexHash(String packageName, String path, int flag) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return SecurityCheck.hex(digest.digest());
    }
}
