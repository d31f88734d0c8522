package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts data the app stores locally with AES-GCM. Without a secret key the install's own random key (kept in
 * the app's private preferences) is used; with one, a key made from it. Strings come out as Base64 of the random
 * IV followed by the cipher text. The dynamic variants use the install key as well.
 */
public class TaobaoSecurityEncryptor {

    private static final String PREFS_NAME = "storage_encryption";
    private static final String KEY_INSTALL_KEY = "install_key";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static byte[] installKey;

    private TaobaoSecurityEncryptor() {
    }

    public static String encrypt(Context context, String data) {
        return encryptString(installKey(context), data);
    }

    public static String encrypt(Context context, String data, String secretKey) {
        return encryptString(keyOf(secretKey), data);
    }

    public static byte[] encrypt(Context context, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, installKey(context), data);
    }

    public static byte[] encrypt(Context context, byte[] data, String secretKey) {
        return crypt(Cipher.ENCRYPT_MODE, keyOf(secretKey), data);
    }

    public static String decrypt(Context context, String data) {
        return decryptString(installKey(context), data);
    }

    public static String decrypt(Context context, String data, String secretKey) {
        return decryptString(keyOf(secretKey), data);
    }

    public static byte[] decrypt(Context context, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, installKey(context), data);
    }

    public static byte[] decrypt(Context context, byte[] data, String secretKey) {
        return crypt(Cipher.DECRYPT_MODE, keyOf(secretKey), data);
    }

    public static String dynamicEncrypt(Context context, String data) {
        return encrypt(context, data);
    }

    public static String dynamicDecrypt(Context context, String data) {
        return decrypt(context, data);
    }

    private static String encryptString(byte[] key, String data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String decryptString(byte[] key, String data) {
        if (data == null) {
            return null;
        }
        return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /** Encryption puts a fresh IV in front of the cipher text; decryption reads it back from there. */
    private static byte[] crypt(int mode, byte[] key, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, spec, new GCMParameterSpec(TAG_BITS, iv));
                byte[] body = cipher.doFinal(data);
                byte[] out = new byte[IV_LENGTH + body.length];
                System.arraycopy(iv, 0, out, 0, IV_LENGTH);
                System.arraycopy(body, 0, out, IV_LENGTH, body.length);
                return out;
            }
            if (data.length < IV_LENGTH) {
                throw new IllegalArgumentException("data too short");
            }
            cipher.init(mode, spec, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] keyOf(String secretKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
            byte[] key = new byte[16];
            System.arraycopy(digest, 0, key, 0, key.length);
            return key;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized byte[] installKey(Context context) {
        if (installKey == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_INSTALL_KEY, null);
            if (stored == null) {
                byte[] key = new byte[16];
                new SecureRandom().nextBytes(key);
                stored = Base64.encodeToString(key, Base64.NO_WRAP);
                prefs.edit().putString(KEY_INSTALL_KEY, stored).commit();
            }
            installKey = Base64.decode(stored, Base64.NO_WRAP);
        }
        return installKey;
    }
}
