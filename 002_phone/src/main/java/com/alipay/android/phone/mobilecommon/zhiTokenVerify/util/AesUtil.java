/*
 * Encrypts and decrypts strings with AES under one fixed key, turning ciphertext into Base64 text
 * through TokenSdkUtils and back again. Both directions build their key through getAesKey, which
 * pads the key string with "=" to at least 16 characters. Both directions catch every exception,
 * log it and return null.
 */
package com.alipay.android.phone.mobilecommon.zhiTokenVerify.util;

import android.os.Build;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	/**
	 * 加密
	 */
	public static String encrypt(String string) {
		String encodergString = null;
		try {
			// decrypt asks for the same "AES" transformation string, so changing one side without
			// the other breaks round trips.
			Cipher cipher = Cipher.getInstance("AES");
			SecretKeySpec keySpec = getAesKey(KEY_EN);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);

			byte[] contents = string.getBytes(StandardCharsets.UTF_8);
			byte[] cipherBuff = cipher.doFinal(contents);
			encodergString = TokenSdkUtils.base64Encode(cipherBuff);
		} catch (Exception e) {
			AlipayTokenSdkLogger.d("LogAESUtil", "encrypt error:" + e.getMessage());
		}
		return encodergString;
	}

	/**
	 * 解密
	 */
	public static String decrypt(String string) {
		String result = null;
		try {
			// Below API 8 base64Decode returns null; doFinal then throws, and the catch makes the
			// result null.
			byte[] buff = TokenSdkUtils.base64Decode(string);
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, getAesKey(KEY_EN));
			buff = cipher.doFinal(buff);
			result = new String(buff, StandardCharsets.UTF_8);
		} catch (Exception e) {
			AlipayTokenSdkLogger.d("LogAESUtil", "decrypt error:" + e.getMessage());
		}
		return result;
	}

	/**
	 * Returns null below API 19, so cipher.init fails and both callers return null. Key strings of
	 * 16 or more characters pass through unpadded, so the UTF-8 byte length decides the AES key
	 * size.
	 */
	public static SecretKeySpec getAesKey(String keyStr) {
		keyStr = padKey(keyStr, 16, "=");
		SecretKeySpec aesKey = null;
		if (Build.VERSION.SDK_INT >= 19) {
			aesKey = new SecretKeySpec(keyStr.getBytes(StandardCharsets.UTF_8), "AES");
		}
		return aesKey;
	}

	private static final String KEY_EN = "<AES_KEY>";

	/**
	 * 补全key的毫位数
	 *
	 * @param length: 多少位 AES 128（16） AES192（24） AES256（32）
	 * @param padStr: 补全的东西
	 */
	private static String padKey(String key, int length, String padStr) {
		// Keys at or above the target length come back unchanged, not truncated. For example,
		// "abc" with length 16 gets 13 "=" characters appended.
		int len = key.length();
		if (len < length) {
			StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append(key);
			for (int i = 0; i < length - len; i++) {
				keyBuilder.append(padStr);
			}
			key = keyBuilder.toString();
		}
		return key;
	}
}
