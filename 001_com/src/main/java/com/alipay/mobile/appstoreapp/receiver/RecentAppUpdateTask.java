/*
 * Background job that records a target app as recently used and refreshes its data from the server
 * when the locally stored copy reports it needs an update. All work happens in run(); the
 * constructor only stores the advice object and the two app ids, and the source id is used only in
 * the closing log line.
 */
package com.alipay.mobile.appstoreapp.receiver;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.ExternalServiceManager;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

final class RecentAppUpdateTask implements Runnable {
    final OpenplatformAppAdvice advice;
    final String targetAppId;
    final String sourceAppId;

    RecentAppUpdateTask(OpenplatformAppAdvice openplatformAppAdvice, String str, String str2) {
        this.advice = openplatformAppAdvice;
        this.targetAppId = str;
        this.sourceAppId = str2;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        // Resolves AppManageService through ExternalServiceManager on every run; if either lookup
        // returns null, the chained call throws a NullPointerException.
        AppManageService appManageService = (AppManageService) ((ExternalServiceManager) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ExternalServiceManager.class.getName())).getExternalService(AppManageService.class.getName());
        appManageService.addRecentApp(this.targetAppId);
        App appById = appManageService.getAppById(this.targetAppId);
        // There is no server fetch when the app is unknown locally or when checkNeedUpdate returns
        // false.
        if (appById != null && appById.checkNeedUpdate()) {
            appManageService.getAppFromServer(this.targetAppId);
        }
        LoggerFactory.getTraceLogger().debug("OpenplatformAppAdvice", "sourceAppId: " + this.sourceAppId + " ,targetAppId: " + this.targetAppId);
    }
}
