/*
 * Answers whether an app is available or installed by passing the query on to the AppManageService
 * extension service. That service is looked up lazily and cached in a static field shared by all
 * instances. onCreate fills the cache early and onDestroy clears it, so the next query looks it up
 * again. When the lookup yields null, both queries return false without delegating.
 */
package com.alipay.mobile.appstoreapp.manager;

import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.openplatform.AppInstallStatusService;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

/**
 * implement the AppInstallStatusService.
 *
 */
public class AppInstallStatusServiceImpl extends AppInstallStatusService {
    private static AppManageService appManageService;

    public AppInstallStatusServiceImpl() {
        // Boolean.FALSE unboxes to false, so this body never runs; the branch only keeps a
        // reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        getAppManageService();
    }

    private AppManageService getAppManageService() {
        // A failed lookup leaves the field null, so every later call tries the lookup again
        // instead of caching the failure.
        if (appManageService == null) {
            appManageService = (AppManageService)
                    AlipayApplication.getInstance().getMicroApplicationContext()
                            .getExtServiceByInterface(AppManageService.class.getName());
        }
        return appManageService;
    }

    @Override
    protected void onDestroy(Bundle bundle) {
        appManageService = null;
    }

    @Override
    public boolean isAppAvailableById(String appId) {
        if (getAppManageService() == null) {
            return false;
        }
        return getAppManageService().isAppAvailableById(appId);
    }

    @Override
    public boolean isAppInstalledById(String appId){
        if (getAppManageService() == null) {
            return false;
        }
        return getAppManageService().isAppInstalledById(appId);
    }
}
