/*
 * When run, reports the ClientEvent_ClientLaunch client event to the log context.
 */
package com.alipay.mobile.tianyanadapter.logging;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LoggingPipelineValve implements Runnable {

	@Override
	public void run() {
		LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_ClientLaunch", null);
	}

}
