/*
 * Logging stubs: logDebug, logInfo and logError discard their arguments. Only logException acts,
 * printing the stack trace when debug is true.
 */
package com.ali.money.shield.mssdk.util;

public class Logger2 {
	public static boolean debug = false;

	public static void logDebug(String paramString1, String paramString2) {
	}

	public static void logInfo(String paramString1, String paramString2) {
	}

	public static void logError(String paramString1, String paramString2) {
	}

	public static void logException(Exception paramException) {
		if (debug) {
			paramException.printStackTrace();
		}
	}
}
