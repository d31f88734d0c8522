/*
 * Thin wrappers around TaobaoSecurityEncryptor that pass the application context. In both
 * directions, if the encryptor returns null or throws, the exception is logged and the input text
 * is returned unchanged. Callers therefore cannot tell from the result alone whether the
 * conversion happened.
 */
package com.alipay.mobile.chatsdk.db.mgr;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;

public class SecurityUtil {

	public final static String decrypt(String text) {
		try {
			String str = TaobaoSecurityEncryptor.decrypt(AlipayApplication.getInstance().getApplicationContext(), text);
			if (str == null) {
				return text;
			}
			return str;
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace", e);
		}
		return text;
	}

	public final static String encrypt(String text) {
		try {
			String str = TaobaoSecurityEncryptor.encrypt(AlipayApplication.getInstance().getApplicationContext(), text);
			if (str == null) {
				return text;
			}
			return str;
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace", e);
		}
		return text;
	}

}
