/*
 * Gives the launch URI to the RouterService found in the router's micro application context,
 * together with the application context. startMain runs it on a new thread, or inline when a login
 * is needed. Anything thrown by the callback is logged, flushed, uploaded and traced, so it never
 * reaches the caller. When no RouterService is registered, nothing happens.
 */
package com.alipay.mobile.commonbiz.biz;

import android.net.Uri;

import com.alipay.android.tablauncher.RouterService;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.TraceLogger;

class LaunchRouter$RouterCallbackRunnable implements Runnable {
	LaunchRouter$RouterCallbackRunnable(LaunchRouter router, Uri uri) {
		this.router = router;
		this.mUri = uri;
	}

	public void run() {
		RouterService rs = (RouterService) this.router.mMicroApplicationContext.findServiceByInterface(RouterService.class.getName());
		if (rs != null) {
			try {
				rs.callback(this.router.mActivity.getApplicationContext(), this.mUri);
			} catch(Throwable t) {
				MonitorLogger.exception(t, "LaunchRouter.startMain().callback()");
				MonitorLogger.flush(true);
				MonitorLogger.upload(null);
				TraceLogger.e(LaunchRouter.TAG, t);
			}
		}
	}

	final LaunchRouter router;
	private Uri mUri;
}
