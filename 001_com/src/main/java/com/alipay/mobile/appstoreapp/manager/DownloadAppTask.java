/*
 * Runnable that, when executed, asks one App to download itself through downloadApp; it carries
 * the service alongside the app.
 */
package com.alipay.mobile.appstoreapp.manager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;

final class DownloadAppTask implements Runnable {
	final App app;
	final AppManageServiceImpl service;

	DownloadAppTask(AppManageServiceImpl service, App app) {
		this.service = service;
		this.app = app;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		this.app.downloadApp();
	}
}
