/*
 * DES encryption and decryption for strings and byte arrays, with Base64 as the carried form of
 * the ciphertext. The four public encrypt and decrypt methods screen out empty input and pass the
 * rest to one of two doFinal overloads. Each doFinal builds a new Cipher per call, Base64-decodes
 * before decrypting or Base64-encodes after encrypting, and turns any exception into null.
 */
package com.alipay.mobile.common.security;

import android.text.TextUtils;
import android.util.Base64;

import com.alipay.android.hackbyte.ClassVerifier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {

    public Des() {
        // 引用ClassVerifier供类预校验注入使用，该分支不会执行
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
    
    /**
     * 解密.
     * 
     * @param src 需要解密的字符串
     * @param key 密钥
     * @return 解密后的字符串
     */
    public static String decrypt(String src, String key) {
        // Null or empty text is returned as is, so decrypt("", key) gives "" and not null.
        if(TextUtils.isEmpty(src)){
            return src;
        }
        return doFinal(Cipher.DECRYPT_MODE, src, key);
    }
    
    public static byte[] decrypt(byte[] srcBytes, String key) {
        // Unlike the String overloads, a null or empty array yields null.
        if (srcBytes == null || srcBytes.length == 0) {
            return null;
        }
        return doFinal(Cipher.DECRYPT_MODE, srcBytes, key);
    }
    
    public static byte[] doFinal(int opMode, byte[] srcBytes, String key) {
        try {
            // The key is the default-charset bytes of the string, and DES uses its first 8 bytes.
            // A key shorter than 8 bytes makes init throw, and so does a null key; the catch turns
            // both into null.
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "DES");
            Cipher c = Cipher.getInstance("DES");
            c.init(opMode, skey);
            byte[] srcBytes2 = srcBytes;
            if (opMode == Cipher.DECRYPT_MODE) {
                // Malformed Base64 throws IllegalArgumentException, which also ends in null.
                srcBytes2 = Base64.decode(srcBytes, Base64.DEFAULT);
            }
            byte[] new_data = c.doFinal(srcBytes2);
            byte[] result = new_data;
            if (opMode != Cipher.DECRYPT_MODE) {
                // DEFAULT flags wrap the output every 76 characters and add a trailing newline;
                // Base64.decode with DEFAULT accepts that form.
                result = Base64.encode(new_data, Base64.DEFAULT);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加密.
     * 
     * @param src 需要加密的字符串
     * @param key 密钥
     * @return 加密后的字符串、编码之后
     */
    public static String encrypt(String src, String key) {
        if(TextUtils.isEmpty(src)){
            return src;
        }
        return doFinal(Cipher.ENCRYPT_MODE, src, key);
    }

    public static byte[] encrypt(byte[] srcBytes, String key) {
        if (srcBytes == null || srcBytes.length == 0) {
            return null;
        }
        return doFinal(Cipher.ENCRYPT_MODE, srcBytes, key);
    }
    
    /**
     * 用DES密钥加密(解密)明文(密文)
     * 
     * @param opMode  加密模式或解密模式
     * @param src 明文(密文)
     * @param key 密钥
     * @return 返回加密(解密)后的字符串
     */
    public static String doFinal(int opMode, String src, String key) {
        try {
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "DES");
            Cipher c = Cipher.getInstance("DES");
            c.init(opMode, skey);
            byte[] srcB = null;
            if(opMode == Cipher.DECRYPT_MODE){
                srcB = Base64.decode(src, Base64.DEFAULT); // 解密，先解码
            }else{
                srcB = src.getBytes("UTF-8");
            }
            byte[] new_data = c.doFinal(srcB);
            if (opMode == Cipher.DECRYPT_MODE) { // 解密
                // Decrypted bytes are read with the platform default charset, which is UTF-8 on
                // Android and so matches the UTF-8 used when encrypting.
                return new String(new_data);
            }
            return Base64.encodeToString(new_data, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }
    
}
