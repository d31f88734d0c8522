/*
 * Moves one app id to the front of the service's recent-use list when checkAppToRecentList accepts
 * it against the market app set. The list is first replaced with the result of getRecentList, or a
 * new empty list if that is null. The edited list is then saved for the current user.
 */
package com.alipay.mobile.appstoreapp.manager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.openplatform.persist.OpenplatformDaoHelper;

import java.util.ArrayList;
import java.util.Set;

final class RecentAppTask implements Runnable {
	final String appId;
	final AppManageServiceImpl service;

	RecentAppTask(AppManageServiceImpl service, String appId) {
		this.service = service;
		this.appId = appId;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		Set recentAllApps = this.service.getMarketApps();

		if (this.service.checkAppToRecentList(this.appId, recentAllApps)) {
			synchronized (this.service.recentList) {
				this.service.recentList = this.service.getRecentList();
				if (this.service.recentList == null) {
					this.service.recentList = new ArrayList();
				}
				if (this.service.recentList.contains(this.appId)) {
					//后续使用了，一个app可能会有重复。如果重复，删除
					this.service.recentList.remove(this.appId);
				}
				// Caps the list at 100 entries. With 100 stored ids and a new one, the last
				// (oldest) entry is dropped and the new id goes in at index 0, leaving 100. An id
				// that was already present was removed above, so no further entry is dropped.
				if (this.service.recentList.size() >= 100) {
					//超过100，再次使用时删除最早使用的app
					this.service.recentList.remove(this.service.recentList.size() - 1);
				}
				this.service.recentList.add(0, this.appId);
				LoggerFactory.getTraceLogger().debug("AppManageServiceImpl", ("addRecentApp appId:" + this.appId));
				OpenplatformDaoHelper.saveRecentList(this.service.getUserId(), this.service.recentList);
			}
		}
	}
}
