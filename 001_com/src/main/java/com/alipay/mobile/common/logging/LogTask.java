/*
 * Runnable that captures one tag and message at construction and passes them to the log context's
 * processLog whenever it runs.
 */
package com.alipay.mobile.common.logging;

final class LogTask implements Runnable {
	final LogContextImpl logContext;

	final String tag;

	final String message;

	LogTask(LogContextImpl logContext, String tag, String message) {
		this.logContext = logContext;
		this.tag = tag;
		this.message = message;
	}

	@Override
	public final void run() {
		logContext.processLog(this.tag, this.message);
	}
}
