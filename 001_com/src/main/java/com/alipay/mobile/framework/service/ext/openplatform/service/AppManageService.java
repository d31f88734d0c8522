package com.alipay.mobile.framework.service.ext.openplatform.service;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;

/**
 * The app center: the apps known to the client, their install state and the recent list.
 */
public abstract class AppManageService extends ExternalService {

    /** The app as the client knows it, null when unknown. */
    public abstract App getAppById(String appId);

    /** Asks the server for the app's record and keeps it; null when the server has none. */
    public abstract App getAppFromServer(String appId);

    /** Puts the app at the head of the recent list. */
    public abstract void addRecentApp(String appId);

    public abstract boolean isAppAvailableById(String appId);

    public abstract boolean isAppInstalledById(String appId);

    /** The debug tool's stage refresh for the given stage codes; true when it succeeded. */
    public abstract boolean getRpcForTool(String[] stageCodes);
}
