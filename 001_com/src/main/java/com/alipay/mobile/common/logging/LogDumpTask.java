/*
 * Runnable that runs LogContextImpl.access$2900 on the "applog" and "trafficLog" types at most
 * once for each distinct dump tag, keeping the last tag in LoggingSPCache.
 */
package com.alipay.mobile.common.logging;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingSPCache;

final class LogDumpTask implements Runnable {
	final LogContextImpl logContext;

	final String dumpTag;

	LogDumpTask(LogContextImpl logContext, String dumpTag) {
		this.logContext = logContext;
		this.dumpTag = dumpTag;
	}

	@Override
	public final void run() {
		// Only dump once per distinct tag value
		String str = LoggingSPCache.getInstance().getString("LogDumpTag", null);
		// A null stored tag means none was recorded; a matching tag skips all work.
		if ((str == null) || (!str.equals(this.dumpTag))) {
			// Committed before dumping, so a failed dump is not retried for this tag.
			LoggingSPCache.getInstance().putStringCommit("LogDumpTag", this.dumpTag);

			try {
				LogContextImpl.access$2900(this.logContext, "applog");
			} catch (Throwable t) {
				LoggerFactory.getTraceLogger().error("LogContext", t);
			}

			// Separate try blocks let trafficLog still run if applog throws.
			try {
				LogContextImpl.access$2900(this.logContext, "trafficLog");
			} catch (Throwable t) {
				LoggerFactory.getTraceLogger().error("LogContext", t);
			}
		}
	}
}
