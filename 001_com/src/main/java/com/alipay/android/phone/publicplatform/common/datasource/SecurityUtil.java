/*
 * Wraps the platform's symmetric encryptor, using the application context, so callers always get a
 * string back. Encrypt and decrypt return the encryptor's result when it produces one. They return
 * their input unchanged when the encryptor yields null or throws, and they log the exception. The
 * return value alone therefore cannot show whether a call failed.
 */
package com.alipay.android.phone.publicplatform.common.datasource;

import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

public class SecurityUtil {

	/**
	 * 使用Taobao对称加密接口解密,失败时返回原文
	 */
	public static final String decrypt(String encryptText) {
		try {
			String result = TaobaoSecurityEncryptor.decrypt(
					AlipayApplication.getInstance().getApplicationContext(),
					encryptText);
			if (result == null) {
				return encryptText;
			} else {
				return result;
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace",e);
		}
		return encryptText;
	}

	/**
	 * 使用Taobao对称加密接口加密,失败时返回原文
	 */
	public static final String encrypt(String plainText) {
		try {
			String result = TaobaoSecurityEncryptor.encrypt(
					AlipayApplication.getInstance()
							.getApplicationContext(), plainText);
			if(result == null){
				return plainText;
			}
			else{
				return result;
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace",e);
		}
		return plainText;
	}
}
