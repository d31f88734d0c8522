/*
 * Keeps the regex configuration JSON in the private "AliPayTokenCheck" preferences under the key
 * "regex", encrypted through AesUtil on save and decrypted on read. Until something is saved,
 * reads decrypt a built-in default instead. A null context gives null on read and does nothing on
 * save.
 */
package com.alipay.android.phone.mobilecommon.zhiTokenVerify.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class RegexStorage {
	private static SharedPreferences getPreferences(Context context) {
		if (null != context && null != context.getApplicationContext()) {
			return context.getApplicationContext().getSharedPreferences("AliPayTokenCheck", Context.MODE_PRIVATE);
		}
		return null;
	}

	public static String getRegexList(Context context) {
		try {
			SharedPreferences sp = getPreferences(context);
			if (null == sp) {
				return null;
			}
			// The default is kept in its encrypted form, so it goes through the same decrypt step
			// as a saved value.
			String strRegex = "3TP3Cvp5telMNHb+KHwUGkHzgDjq7DT0mrdG0DuGYma0uSs4Ogs6qTmlwU9OOnC19M7kYbOfgV6ViUD1L8t5WfH6YliUUO7+AgdWv2631S+nPNPEvx+2L3ynR3wdXSudmcnnr6Xy8Z2H8JjKqnTY1No/4Tgvfm/cVX2hfJIsiz2iD1sp8QbJuFwmvsx9P3/BzYo4zVaErTGMRSW5D6413w1EtwuFy6qbEpfUyGa55zW6DIQ0sInUf5If5GCf2bycX2hjkikRXSDlskQT3R3Pbg==";
			strRegex = sp.getString("regex", strRegex);
			strRegex = AesUtil.decrypt(strRegex);
			return strRegex;
		} catch (Exception e) {
			AlipayTokenSdkLogger.e("TokenSDKSharedPreference", "getRegList error:" + e.getMessage());
		}
		return null;
	}

	public static void saveRegexList(Context context, String regexJson) {
		try {
			SharedPreferences sp = getPreferences(context);
			if (null == sp) {
				return;
			}
			SharedPreferences.Editor editor = sp.edit();
			if (null == editor) {
				return;
			}
			// If encryption fails, encrypt returns null. Putting null removes the key, so later
			// reads fall back to the built-in default.
			regexJson = AesUtil.encrypt(regexJson);
			editor.putString("regex", regexJson);
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so getRegexList sees the new value straight away.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				editor.apply();
			}
		} catch (Exception e) {
			AlipayTokenSdkLogger.e("TokenSDKSharedPreference", "saveRegexList error:" + e.getMessage());
		}
	}
}
