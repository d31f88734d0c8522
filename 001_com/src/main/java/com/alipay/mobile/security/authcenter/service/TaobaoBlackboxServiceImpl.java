/*
 * Wraps the shared TaobaoSecurityEncryptor as a framework service. Each encrypt and decrypt method
 * passes its context, data and any key straight to the library and returns the library's result.
 * It keeps no state and adds no checks, so null or empty input behaves however the library handles
 * it.
 */
package com.alipay.mobile.security.authcenter.service;

import android.content.ContextWrapper;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.mobile.framework.service.ext.security.TaobaoBlackboxService;

/**
 * 阿里黑匣子提供的加解密接口
 */
public class TaobaoBlackboxServiceImpl extends TaobaoBlackboxService {
	
	/**
	 * Overloads without secretKey leave the choice of key to the library. Those with secretKey
	 * pass the caller's key on unchanged.
	 */
	public String decrypt(ContextWrapper pContextWrapper, String data) {
		return TaobaoSecurityEncryptor.decrypt(pContextWrapper, data);
	}

	public String decrypt(ContextWrapper pContextWrapper, String data, String secretKey) {
		return TaobaoSecurityEncryptor.decrypt(pContextWrapper, data, secretKey);
	}

	/**
	 * Byte-array overloads mirror the String ones, so callers choose the form that matches their
	 * data and no conversion happens here.
	 */
	public byte[] decrypt(ContextWrapper pContextWrapper, byte[] data) {
		return TaobaoSecurityEncryptor.decrypt(pContextWrapper, data);
	}

	public byte[] decrypt(ContextWrapper pContextWrapper, byte[] data, String secretKey) {
		return TaobaoSecurityEncryptor.decrypt(pContextWrapper, data, secretKey);
	}

	/**
	 * The String dynamic variants call the library's separate dynamicDecrypt and dynamicEncrypt
	 * entry points rather than its decrypt and encrypt.
	 */
	public String dynamicDecrypt(ContextWrapper pContextWrapper, String data) {
		return TaobaoSecurityEncryptor.dynamicDecrypt(pContextWrapper, data);
	}

	public byte[] dynamicDecrypt(ContextWrapper pContextWrapper, byte[] data) {
		return TaobaoSecurityEncryptor.decrypt(pContextWrapper, data);
	}

	public String dynamicEncrypt(ContextWrapper pContextWrapper, String data) {
		return TaobaoSecurityEncryptor.dynamicEncrypt(pContextWrapper, data);
	}

	public byte[] dynamicEncrypt(ContextWrapper pContextWrapper, byte[] data) {
		return TaobaoSecurityEncryptor.encrypt(pContextWrapper, data);
	}

	public String encrypt(ContextWrapper pContextWrapper, String data) {
		return TaobaoSecurityEncryptor.encrypt(pContextWrapper, data);
	}

	public String encrypt(ContextWrapper pContextWrapper, String data, String secretKey) {
		return TaobaoSecurityEncryptor.encrypt(pContextWrapper, data, secretKey);
	}

	public byte[] encrypt(ContextWrapper pContextWrapper, byte[] data) {
		return TaobaoSecurityEncryptor.encrypt(pContextWrapper, data);
	}

	public byte[] encrypt(ContextWrapper pContextWrapper, byte[] data, String secretKey) {
		return TaobaoSecurityEncryptor.encrypt(pContextWrapper, data, secretKey);
	}

	/**
	 * Both lifecycle hooks are empty because nothing is set up or cached between calls.
	 */
	protected void onCreate(Bundle intentData) {
	}

	protected void onDestroy(Bundle intentData) {
	}

}
