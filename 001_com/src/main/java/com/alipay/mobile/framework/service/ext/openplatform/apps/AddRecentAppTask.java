/*
 * Looks up the app management service through the external service manager and records the wrapped
 * app's id as a recently used app, then writes a debug trace; being a Runnable, it can be handed
 * to any thread or executor.
 */
package com.alipay.mobile.framework.service.ext.openplatform.apps;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.ExternalServiceManager;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

/**
 * 在最近应用中添加关联的应用
 */
final class AddRecentAppTask implements Runnable {
    /**
     * App whose id is recorded; set once in the constructor.
     */
    final ApkApp app;

    AddRecentAppTask(ApkApp apkApp) {
        app = apkApp;
    }

    @Override
    public void run() {
    	//将此应用添加到最近应用
    	
    	AppManageService appManageService = (AppManageService)((ExternalServiceManager)AlipayApplication.getInstance().getMicroApplicationContext().
        		findServiceByInterface(ExternalServiceManager.class.getName())).getExternalService(AppManageService.class.getName());

    	appManageService.addRecentApp(app.getAppId());
        LoggerFactory.getTraceLogger().debug("ApkApp", "addRecentApp" + app.getAppId());
    }
}
