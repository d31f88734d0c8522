/*
 * Stands in for the device-id SDK's AES helper: decrypts Base64 data with AES/ECB/PKCS5Padding under
 * the first 16 bytes of the given key's SHA-256; answers null when the data does not decrypt.
 */
package com.ta.utdid2.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    public static String decrypt(String key, String data) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(data)) {
            return null;
        }
        try {
            byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
            return new String(cipher.doFinal(Base64.decode(data, 0)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
