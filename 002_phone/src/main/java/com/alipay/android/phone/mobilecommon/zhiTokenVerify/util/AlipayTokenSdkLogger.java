/*
 * Wraps android.util.Log so every message is tagged "MShare_AlipayTokenSdk-" plus the caller's
 * tag. setDebug turns off only the d output; both e methods log regardless of that flag.
 */
package com.alipay.android.phone.mobilecommon.zhiTokenVerify.util;

import android.util.Log;

public class AlipayTokenSdkLogger {
	private static String                          TAG           = "MShare_AlipayTokenSdk-";

	private static boolean                         IS_DEBUG      = true;

	public static void setDebug(boolean tag) {
		IS_DEBUG = tag;
	}

	public static void d(String tag, String msg) {
		if (IS_DEBUG) {
			Log.d(TAG + tag, msg);
		}
	}

	public static void e(String tag, Throwable e) {
		Log.e(TAG + tag, "AlipayTokenSdkError", e);
	}


	public static void e(String tag, String error) {
		Log.e(TAG + tag, error);
	}



}
