/*
 * Provides static tagged logging at five levels that pass through Log to a logger backed by a
 * trace logger found by reflection. The static initializer installs an InternalTraceLogger into
 * Log before any static method body here runs. Each InternalTraceLogger level method calls trace
 * with a fixed index. trace resolves the trace logger object and its five two-String methods once,
 * then invokes the method at that index, returning 0 on success or -1 when lookup or invocation
 * failed.
 */
package com.alipay.mobile.quinox.utils;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.log.Logger;

import java.lang.reflect.Method;

public class TraceLogger {

	static {
		// Runs once when TraceLogger is initialized, so the logger is installed before any d, e,
		// i, v or w call reaches Log.
		Log.setLogger(new InternalTraceLogger());
	}

	/**
	 * Each overload below forwards its arguments unchanged to the Log method with the same letter.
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

	static class InternalTraceLogger extends Logger {
		private static final String TRACE_LEVEL_DEBUG = "debug";
		/**
		 * The int levels are indexes into METHOD_NAMES and METHODS, from verbose 0 up to error 4.
		 */
		private static final int TRACE_LEVEL_DEBUG_INT = 0x00000001;
		private static final String TRACE_LEVEL_ERROR = "error";
		private static final int TRACE_LEVEL_ERROR_INT = 0x00000004;
		private static final String TRACE_LEVEL_INFO = "info";
		private static final int TRACE_LEVEL_INFO_INT = 0x00000002;
		private static final String TRACE_LEVEL_VERBOSE = "verbose";
		private static final int TRACE_LEVEL_VERBOSE_INT = 0x00000000;
		private static final String TRACE_LEVEL_WARN = "warn";
		private static final int TRACE_LEVEL_WARN_INT = 0x00000003;
		/**
		 * Set even when lookup fails, so the reflective lookup is attempted only once.
		 */
		private static boolean sHasInited;
		/**
		 * Order must match the _INT indexes; for example, warn passes 3, which selects "warn" here
		 * and METHODS[3].
		 */
		private static final String[] METHOD_NAMES = { TRACE_LEVEL_VERBOSE, TRACE_LEVEL_DEBUG, TRACE_LEVEL_INFO, TRACE_LEVEL_WARN, TRACE_LEVEL_ERROR };
		private static final Method METHODS[] = new Method[5];
		/**
		 * Stays null if getTraceLogger fails, and then every later trace call returns -1 without
		 * trying to invoke.
		 */
		private static Object sTraceLoggerObject;

		// Resolves the trace logger by reflection on first use; returns 0 on success, -1 otherwise.
		private static int trace(int flag, String tag, String content) {
			if (!sHasInited) {
				try {
					Object traceLoggerObject = ReflectUtil.invokeMethod("com.alipay.mobile.common.logging.api.LoggerFactory", "getTraceLogger");
					sTraceLoggerObject = traceLoggerObject;
					// If getTraceLogger yielded null, this throws; the catch below records it and
					// the object stays null.
					Class traceLoggerClass = traceLoggerObject.getClass();
					// Fills all five slots. If one getMethod throws partway, the object is already
					// set but the remaining slots stay null, so invoking those levels throws and
					// is caught below, returning -1.
					for (int i = 0; i <= 4; i++) {
						METHODS[i] = traceLoggerClass.getMethod(METHOD_NAMES[i], String.class, String.class);
						METHODS[i].setAccessible(true);
					}
				}
				catch (Throwable e) {
					LogUtil.w("TraceLogger", e);
				}
				sHasInited = true;
			}

			// Stays -1 unless the reflective invoke completes without throwing.
			int result = -1;
			if (sTraceLoggerObject != null) {
				try {
					METHODS[flag].invoke(sTraceLoggerObject, tag, content);
					result = 0;
				}
				catch (Throwable e) {
					LogUtil.w("TraceLogger", e);
				}
			}

			return result;
		}

		@Override
		public int debug(String tag, String content) {
			return trace(TRACE_LEVEL_DEBUG_INT, tag, content);
		}

		@Override
		public int error(String tag, String content) {
			return trace(TRACE_LEVEL_ERROR_INT, tag, content);
		}

		@Override
		public String getStackTraceString(Throwable tr) {
			return android.util.Log.getStackTraceString(tr);
		}

		@Override
		public int info(String tag, String content) {
			return trace(TRACE_LEVEL_INFO_INT, tag, content);
		}

		@Override
		public int verbose(String tag, String content) {
			return trace(TRACE_LEVEL_VERBOSE_INT, tag, content);
		}

		@Override
		public int warn(String tag, String content) {
			return trace(TRACE_LEVEL_WARN_INT, tag, content);
		}

	}
}
