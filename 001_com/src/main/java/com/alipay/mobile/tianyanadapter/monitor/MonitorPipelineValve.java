package com.alipay.mobile.tianyanadapter.monitor;

import com.alipay.tianyan.mobilesdk.TianyanFactory;

/**
 * Runnable that tells the monitor the client has started when run.
 */
public class MonitorPipelineValve implements Runnable {

	@Override
	public void run() {
		TianyanFactory.getTianyanContext().onPipelineClientStartup();
	}

}
