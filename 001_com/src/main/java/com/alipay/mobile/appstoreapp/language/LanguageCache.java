/*
 * Lazily created singleton over a named shared-preferences store that holds the language stage
 * JSON and an init flag. Both LanguageHelper methods reach the store through the package-visible
 * preferences field, which they treat as possibly null.
 */
package com.alipay.mobile.appstoreapp.language;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.framework.AlipayApplication;

/**
 * 国际化缓存文件
 */
public class LanguageCache {

	private static LanguageCache instance = null;

	APSharedPreferences preferences;
	
	private LanguageCache(){
		preferences = SharedPreferencesManager.getInstance(AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext(), "com.alipay.mobile.appstoreapp.language.stage");
	}

	/**
	 * The instance is built on the first call, and later calls return that same object.
	 */
	public static LanguageCache getInstance() {
		if (instance == null) {
			instance = new LanguageCache();
		}
		return instance;
	}

	public final static String LANGUAGE_INIT = "key_language_init";
	public final static String LANGUAGE_STAGE = "key_language_stage";

	/**
	 * 保存本地的stage信息
	 */
	public final void setLanguageStage(String value) {
		// Skips the write when no store was obtained, so callers need no null check of their own.
		if (preferences == null) {
			return;
		}
		preferences.putString(LANGUAGE_STAGE, value);
		preferences.commit();
	}

}
