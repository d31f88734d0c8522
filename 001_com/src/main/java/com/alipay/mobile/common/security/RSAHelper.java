/*
 * RSA encryption of text under a public key given as Base64 X.509 bytes. encrypt builds the key
 * through createPublicKey, encrypts the UTF-8 bytes with PKCS#1 v1.5 padding and returns unwrapped
 * Base64, with null for any failure.
 */
package com.alipay.mobile.common.security;

import android.util.Base64;

import com.alipay.android.hackbyte.ClassVerifier;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {

    public RSAHelper() {
        // 引用ClassVerifier供类预校验注入使用，该分支不会执行
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
    
    private static PublicKey createPublicKey(String algorithm, String keyContent) {
        try {
            byte[] sigBytes = Base64.decode(keyContent, Base64.NO_WRAP);
            X509EncodedKeySpec x509 = new X509EncodedKeySpec(sigBytes);  
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            return keyFactory.generatePublic(x509);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * RSA加密
     */
    public static String encrypt(String message, String keyContent){
        try {
            // Empty text returns "" before the key is parsed; null text throws in getBytes and
            // ends in null.
            if ("".equals(message)) {
                return "";
            }
            PublicKey publicKey = createPublicKey("RSA", keyContent);
            if (publicKey == null) {
                return null;
            }
            // 使用RSA/ECB/PKCS1Padding加密，结果以NO_WRAP方式Base64编码
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
          // The padding caps input at the key length minus 11 bytes, so a 2048-bit key takes at
          // most 245 bytes; longer messages throw and return null.
          return new String(Base64.encode(cipher.doFinal(message.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception ex) {
            return null;
        }
    }
}
