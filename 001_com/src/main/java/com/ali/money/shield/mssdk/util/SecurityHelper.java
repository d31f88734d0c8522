/*
 * Bridges to the Security Guard and device-security SDKs. getAppKey picks an app key by
 * KGB.envMode, and encryptData and decryptData run static encryption with a retry under
 * fallbackKey. getUmid caches a device token through KGB, encrypted under the given key, together
 * with the time it was fetched.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;

import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityHelper {
	public static String fallbackKey = "";

	/**
	 * The index comes from KGB.envMode. A missing manager or store component, a null key or an
	 * exception all give the literal default key.
	 */
	public static String getAppKey(Context paramContext) {
		String appKey = null;
		int envMode = KGB.envMode.getEnvMode();
		try {
			SecurityGuardManager localSecurityGuardManager = SecurityGuardManager
					.getInstance(paramContext);
			IStaticDataStoreComponent storeComponent = null;
			if (localSecurityGuardManager != null) {
				storeComponent = localSecurityGuardManager
						.getStaticDataStoreComp();
			}
			if (storeComponent != null) {
				appKey = storeComponent.getAppKeyByIndex(envMode);
			}
			if (appKey == null) {
				appKey = "YOUR_APP_KEY";
			}
		} catch (Exception e) {
			appKey = "YOUR_APP_KEY";
		}
		Logger2.logDebug("MS-SDK", "AppKey: " + appKey);
		return appKey;
	}

	public static String getUmid(Context paramContext, String paramString) {
		long l1 = KGB.getLong2(paramContext,
				"umidtime", 0L);
		long l2 = System.currentTimeMillis();

		// cached umid is reused for 28 days
		String umid = KGB.getEncryptedString(paramContext,
				"umid", paramString);
		// If the clock has been set back, the age is negative and the cached value still counts as
		// fresh.
		if ((umid != null) && (!"".equals(umid)) && (l2 - l1 < 2419200000L)) {
			return umid;
		}

		int i = 0;
		// Maps the environment code for initSync: 1 becomes 2, 2 becomes 1, and 0 or any other
		// value becomes 0.
		switch (KGB.envMode.getEnvMode()) {
			case 1:
				i = 2; break;
			case 2:
					i = 1; break;
			case 0:
			default:
				i = 0;
		}

		DeviceSecuritySDK localDeviceSecuritySDK = DeviceSecuritySDK
				.getInstance(paramContext);
		localDeviceSecuritySDK.initSync(paramString, i, null);

		String s = localDeviceSecuritySDK.getSecurityToken();
		// A null token skips the store, since putEncryptedString ignores null values, but the
		// timestamp is still updated.
		KGB.putEncryptedString(paramContext,
				"umid", s, paramString);
		KGB.putLong2(paramContext, "umidtime", l2);

		return s;
	}

	/**
	 * paramString1 is the key and paramString2 the data. A missing manager or component gives "".
	 * On an exception, the data is encrypted again with fallbackKey, but only if the component was
	 * obtained and the data is non-empty.
	 */
	public static String encryptData(Context paramContext, String paramString1, String paramString2) {
		IStaticDataEncryptComponent sde = null;
		try {
			SecurityGuardManager guardMgr = SecurityGuardManager
					.getInstance(paramContext);
			if (guardMgr == null) {
				Logger2.logDebug("MS-SDK", "Get security guard instance failed");
				return "";
			}

			sde = guardMgr.getStaticDataEncryptComp();
			if (sde == null) {
				return "";
			}
			return sde.staticSafeEncrypt(16,
					paramString1, paramString2);
		} catch (Exception localException) {
			if ((sde != null) && (paramString2 != null) && (!paramString2.isEmpty())) {
				return sde.staticSafeEncrypt(16,
						fallbackKey, paramString2);
			}
		}
		return "";
	}

	public static String decryptData(Context paramContext, String paramString1,
			String paramString2) {
		IStaticDataEncryptComponent sde = null;
		String s = "";
		try {
			SecurityGuardManager localSecurityGuardManager = SecurityGuardManager
					.getInstance(paramContext);
			if (localSecurityGuardManager == null) {
				Logger2.logDebug("MS-SDK",
						"Get security guard instance failed");
				return "";
			}
			sde = localSecurityGuardManager.getStaticDataEncryptComp();
			if (sde == null) {
				return "";
			}
			s = sde.staticSafeDecrypt(16, paramString1,
					paramString2);
			if (s != null) {
				return s;
			}
			// A null result under the caller's key is retried with fallbackKey, and that result is
			// returned even if it is null.
			return sde.staticSafeDecrypt(16, fallbackKey,
					paramString2);
		} catch (Exception localException) {
			if ((sde != null) && (paramString2 != null) && (!paramString2.isEmpty())) {
				return sde.staticSafeDecrypt(16,
						fallbackKey, paramString2);
			}
		}
		return s;
	}
}
