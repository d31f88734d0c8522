/*
 * Base for timer jobs that report whether they have finished. The static helper takes a non-null
 * job that is not yet done and passes it to APMTimer.unregister.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;

public abstract class AbstractBackgroundJob extends APMTimerJob {

	public static void schedule(AbstractBackgroundJob handler) {
		if (handler != null && !handler.isDone()) {
			APMTimer.getInstance();
			APMTimer.unregister(handler);
		}
	}

	protected abstract boolean isDone();

}
