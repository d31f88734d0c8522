/*
 * Static logging front end. Each public level method checks CAN_LOG, may capture a caller trace
 * into LogTrace, then forwards the message to TraceLoggerUtil with a numeric level: 1 error, 2
 * warn, 3 info, 4 debug. captureCallerTrace must run before logMessage, because logMessage reads
 * the shared LogTrace that it writes. LogPrefix embeds bgState and is rebuilt only by setBgState.
 */
package com.alipay.pushsdk.util.log;

import android.util.Log;

public class LogUtil {
	public static boolean CAN_LOG = true;
	public static boolean CONFIGURE_ENABLE = true;
	public static boolean isShowTrace = false;
	public static int LOG_LEVEL = 1;
	public static int LOG_LEVEL_ERROR = 1;
	public static int LOG_LEVEL_WARNING = 2;
	public static int LOG_LEVEL_INFO = 3;
	public static int LOG_LEVEL_DEBUG = 4;
	public static int LOG_LEVEL_DETAIL = 5;
	private static boolean traceLogFactoryEnabled = true;
	public static String Cname = "";
	public static String Mname = "";
	private static boolean threadNameEnabled = false;
	public static final String TAG = "push968 ";
	public static int bgState = 0;
	/**
	 * Built once from the initial bgState of 0, giving "push968 0 " until setBgState runs.
	 */
	public static String LogPrefix = TAG + bgState + " ";
	public static String LogTrace = "";
	public static boolean isDeepTraceEnable = false;
	public static int traceDeep = 3;
	public static String line = "===========================================";

	public LogUtil()
	{
	}

	public static void LogOut(int i, String tag, String s)
	{
		if (!CAN_LOG)
			return;
		if (isShowTrace)
			captureCallerTrace();
		logMessage(i, s);
	}

	private static void captureCallerTrace()
	{
		if (!CAN_LOG)
			return;
		StackTraceElement astacktraceelement[] = Thread.currentThread()
				.getStackTrace();
		int i = astacktraceelement.length;
		StringBuilder stringbuilder = new StringBuilder();
		if (threadNameEnabled)
		{
			stringbuilder.append("[");
			stringbuilder.append(Thread.currentThread().getName());
			stringbuilder.append("] ");
		}
		int j;
		int k;
		// Example: with traceDeep 3 the start index is 6, so frames 6, 5 and 4 are written in that
		// order, joined by "|" and ending with ": "; without deep trace only frame 4 is written.
		if (isDeepTraceEnable)
			j = traceDeep + 4 - 1;
		else
			j = 4;
		k = j;
		if (j > i)
			k = i;
		j = k;
		for (; ((j >= 4) && (j < i)); j--) {
		StackTraceElement stacktraceelement = astacktraceelement[j];
		// Each frame is written as SimpleClass>method>line, with the package stripped by cutting
		// after the last dot.
		stringbuilder
		.append(stacktraceelement.getClassName().substring(
		stacktraceelement.getClassName().lastIndexOf(".") + 1))
		.append(">")
		.append(stacktraceelement.getMethodName())
		.append(">").append(stacktraceelement.getLineNumber());
		if (j == 4)
		stringbuilder.append(": ");
		else
		stringbuilder.append("|");
		}
		LogTrace = (LogPrefix + stringbuilder.toString());
		}
		private static void logMessage(int i, String s)
		{
			if (!CAN_LOG)
				return;
			String s1 = LogPrefix;
			// Deep trace writes the trace-prefixed message and then a separator line as a second
			// entry, while shallow trace just prepends LogTrace to the message.
			if (isShowTrace)
				if (isDeepTraceEnable)
				{
					writeLog(i, s1, LogTrace + s);
					writeLog(i, s1, LogPrefix + line);
					return;
				} else
				{
					s = LogTrace + s;
				}
			writeLog(i, s1, s);
		}
		private static void writeLog(int i, String s, String s1)
		{
			// Output goes only through TraceLoggerUtil; with the factory flag off, the message is
			// dropped.
			if (isUseTraceLogFactory())
			{
				TraceLoggerUtil.LogOut(i, s, s1);
				return;
			} else
			{
				return;
			}
		}
		public static boolean canLog(int i)
		{
			return CAN_LOG;
		}
		public static void d()
		{
			if (!CAN_LOG)
				return;
			if (isShowTrace)
				captureCallerTrace();
			logMessage(4, "");
		}
		public static void d(String s)
		{
			if (!CAN_LOG)
				return;
			if (isShowTrace)
				captureCallerTrace();
			logMessage(4, s);
		}
		public static void e(String s)
		{
			if (!CAN_LOG)
				return;
			if (isShowTrace)
				captureCallerTrace();
			logMessage(1, s);
		}
		public static void i(String s)
		{
			if (!CAN_LOG)
				return;
			if (isShowTrace)
				captureCallerTrace();
			logMessage(3, s);
		}
		public static boolean isCanLog()
		{
			return CAN_LOG;
		}
		public static boolean isUseTraceLogFactory()
		{
			return traceLogFactoryEnabled;
		}
		public static String makeLogTag(Class obj)
		{
			return LogPrefix + obj.getSimpleName();
		}
		public static String makeLogTag(String str)
		{
			return LogPrefix + str;
		}
		/**
		 * Logs the full stack trace at level 1, with LogPrefix used both as the tag and as the
		 * start of the message; a null throwable is ignored.
		 */
		public static void printErr(Throwable throwable)
		{
			if (throwable == null)
				return;
			if (!CAN_LOG)
				return;
			if (isUseTraceLogFactory())
				TraceLoggerUtil.LogOut(1, LogPrefix, LogPrefix
						+ Log.getStackTraceString(throwable));
			else
				new StringBuilder().append(LogPrefix)
						.append(Log.getStackTraceString(throwable));
		}
		public static void refreshDebugMode()
		{
			LOG_LEVEL = LOG_LEVEL_DETAIL;
		}
		/**
		 * true sets bgState to 1 and false sets it to 2, and LogPrefix is rebuilt to match, for
		 * example "push968 1 ".
		 */
		public static void setBgState(boolean flag)
		{
			int i;
			if (flag)
				i = 1;
			else
				i = 2;
			bgState = i;
			LogPrefix = (new StringBuilder(TAG))
					.append(bgState).append(" ").toString();
		}
		public static void w(String s)
		{
			if (!CAN_LOG)
				return;
			if (isShowTrace)
				captureCallerTrace();
			logMessage(2, s);
		}
	}
