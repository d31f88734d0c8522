/*
 * Runnable that flushes "applog" and then "trafficLog" through the context's appender manager,
 * passing true to each call.
 */
package com.alipay.mobile.common.logging;

final class LogEnableTask implements Runnable {
	final LogContextImpl logContext;

	LogEnableTask(LogContextImpl logContext) {
		this.logContext = logContext;
	}

	@Override
	public final void run() {
		logContext.appenderManager.flush("applog", true);
		logContext.appenderManager.flush("trafficLog", true);
	}
}
