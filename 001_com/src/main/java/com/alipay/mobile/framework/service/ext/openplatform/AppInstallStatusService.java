package com.alipay.mobile.framework.service.ext.openplatform;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Whether an app of the app center can be used and is installed.
 */
public abstract class AppInstallStatusService extends ExternalService {

    public abstract boolean isAppAvailableById(String appId);

    public abstract boolean isAppInstalledById(String appId);
}
