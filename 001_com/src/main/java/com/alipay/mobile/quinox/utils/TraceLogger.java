package com.alipay.mobile.quinox.utils;

import com.alipay.mobile.quinox.log.Log;

/**
 * Static facade over the quinox Log. Loading this class installs the internal trace logger, so
 * every call below goes through it.
 */
public class TraceLogger {

	static {
		// Runs once per class load, before any static method here can be called.
		Log.setLogger(new TraceLogger$InternalTraceLogger());
	}

	/**
	 * Each overload only forwards its arguments to the same-named Log method.
	 */
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void d(String tag, String message, Throwable tr) {
		Log.d(tag, message, tr);
	}

	public static void d(String tag, Throwable tr) {
		Log.d(tag, tr);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void e(String tag, String message, Throwable tr) {
		Log.e(tag, message, tr);
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, tr);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void i(String tag, String message, Throwable tr) {
		Log.i(tag, message, tr);
	}

	public static void i(String tag, Throwable tr) {
		Log.i(tag, tr);
	}

	public static void v(String tag, String message) {
		Log.v(tag, message);
	}

	public static void v(String tag, String message, Throwable tr) {
		Log.v(tag, message, tr);
	}

	public static void v(String tag, Throwable tr) {
		Log.v(tag, tr);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void w(String tag, String message, Throwable tr) {
		Log.w(tag, message, tr);
	}

	public static void w(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

}
