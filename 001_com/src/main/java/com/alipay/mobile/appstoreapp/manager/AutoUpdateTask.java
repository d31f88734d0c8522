/*
 * Copies every app in the service's shared apps map that is non-null and not currently downloading
 * into the caller's map, then passes that map to the service's autoUpdate. Entries already in the
 * caller's map are kept.
 */
package com.alipay.mobile.appstoreapp.manager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;

import java.util.Map;

final class AutoUpdateTask implements Runnable {
	final Map availableApps;
	final AppManageServiceImpl service;

	AutoUpdateTask(AppManageServiceImpl service, Map availableApps) {
		this.service = service;
		this.availableApps = availableApps;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		LoggerFactory.getTraceLogger().debug("autoUpdateApps", "addIdleTask comming!");
		// The lock on the shared apps map keeps the copy consistent with other code holding that
		// lock; autoUpdate is called only after the lock is released.
		synchronized (this.service.apps) {
			for (String appId : this.service.apps.keySet()) {
				if (this.service.apps.get(appId) != null && !((App) this.service.apps.get(appId)).isDownloading()) {
					this.availableApps.put(appId, this.service.apps.get(appId));
				}
			}
		}
		this.service.autoUpdate(this.availableApps);
	}
}
