/*
 * Static helpers: a string comparison that tolerates nulls, and thin wrappers that send error,
 * verbose and warning messages to the shared trace logger, with errors under the fixed tag
 * "badge".
 */
package com.alipay.mobile.mpass.badge.util;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class CommonUtil {
	public CommonUtil() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Returns true when both strings are null or both are equal. If only one is null, the check on
	 * the non-null side returns false.
	 */
	public static boolean compareString(String paramString1,
			String paramString2) {
		if ((paramString1 != null) && (!paramString1.equals(paramString2)))
			return false;
		if ((paramString2 != null) && (!paramString2.equals(paramString1)))
			return false;
		return true;
	}

	public static void e(Throwable paramThrowable) {
		LoggerFactory.getTraceLogger().error("badge", paramThrowable);
	}

	public static void v(String paramString1, String paramString2) {
		LoggerFactory.getTraceLogger().verbose(paramString1, paramString2);
	}

	public static void w(String paramString1, String paramString2) {
		LoggerFactory.getTraceLogger().warn(paramString1, paramString2);
	}
}
