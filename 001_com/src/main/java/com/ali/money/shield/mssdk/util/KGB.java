/*
 * Holds a process-wide token and environment mode, and wraps one SharedPreferences file for typed
 * reads and writes. Every accessor catches Throwable: reads fall back to the caller's default (or
 * "" for strings), and writes are silently dropped. String values pass through SecurityHelper,
 * encrypted on write and decrypted on read with a caller-supplied key, so the same key must be
 * used for both.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import mtopsdk.mtop.domain.EnvModeEnum;

public class KGB {
	private static String token = null;
	public static EnvModeEnum envMode = EnvModeEnum.ONLINE;

	public static String getToken() {
		return token;
	}

	/**
	 * paramString1 is the preference key and paramString2 the decryption key. An empty stored
	 * value returns "" without decrypting, and a null decryption result also becomes "".
	 */
	public static String getEncryptedString(Context paramContext,
			String paramString1, String paramString2) {
		String str = "";
		try {
			SharedPreferences localSharedPreferences = paramContext
					.getSharedPreferences("",
							4);
			str = localSharedPreferences.getString(paramString1, "");
			if ("".equals(str)) {
				return "";
			}
			String b = SecurityHelper.decryptData(paramContext,
					paramString2, str);
			if (b == null) {
				b = "";
			}
			return b;
		} catch (Throwable localThrowable) {
		}
		return "";
	}

	/**
	 * A null key skips the write. apply() updates the in-memory value at once and writes to disk
	 * asynchronously.
	 */
	public static void putInt2(Context paramContext, String paramString, int paramInt) {
		try {
			if (paramString != null) {
				paramContext.getSharedPreferences("", 4)
						.edit().putInt(paramString, paramInt).apply();
			}
		} catch (Throwable localThrowable) {
		}
	}

	public static void putLong2(Context paramContext, String paramString,
			long paramLong) {
		try {
			if (paramString != null) {
				paramContext.getSharedPreferences("", 4)
						.edit().putLong(paramString, paramLong).apply();
			}
		} catch (Throwable localThrowable) {
		}
	}

	/**
	 * The arguments are the preference key, the plaintext and the encryption key. A null
	 * preference key or plaintext skips the write, and whatever encryptData returns, including "",
	 * is stored.
	 */
	public static void putEncryptedString(Context paramContext,
			String paramString1, String paramString2, String paramString3) {
		try {
			if ((paramString1 != null) && (paramString2 != null)) {
				SharedPreferences localSharedPreferences = paramContext
						.getSharedPreferences("",
								4);
				String str = SecurityHelper.encryptData(
						paramContext, paramString3, paramString2);
				localSharedPreferences.edit().putString(paramString1, str)
						.apply();
			}
		} catch (Throwable localThrowable) {
		}
	}

	public static void putBoolean2(Context paramContext, String paramString,
			boolean paramBoolean) {
		try {
			if (paramString != null) {
				paramContext.getSharedPreferences("", 4)
						.edit().putBoolean(paramString, paramBoolean).apply();
			}
		} catch (Throwable localThrowable) {
		}
	}

	public static void setToken(String paramString) {
		token = paramString;
	}

	public static void setEnvMode(EnvModeEnum paramEnvModeEnum) {
		envMode = paramEnvModeEnum;
	}

	public static int getInt2(Context paramContext, String paramString,
			int paramInt) {
		try {
			int i = paramContext.getSharedPreferences("", 4)
					.getInt(paramString, paramInt);
			return i;
		} catch (Throwable localThrowable) {
		}
		return paramInt;
	}

	public static long getLong2(Context paramContext, String paramString,
			long paramLong) {
		try {
			long l = paramContext.getSharedPreferences("", 4)
					.getLong(paramString, paramLong);
			return l;
		} catch (Throwable localThrowable) {
		}
		return paramLong;
	}

	/**
	 * paramBoolean is overwritten with the stored value. If the read throws, the caller's default
	 * is still returned.
	 */
	public static boolean getBoolean2(Context paramContext,
			String paramString, boolean paramBoolean) {
		try {
			paramBoolean = paramContext.getSharedPreferences("", 4)
					.getBoolean(paramString, paramBoolean);
			return paramBoolean;
		} catch (Throwable localThrowable) {
		}
		return paramBoolean;
	}
}
