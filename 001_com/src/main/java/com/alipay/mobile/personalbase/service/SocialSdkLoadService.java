package com.alipay.mobile.personalbase.service;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

/**
 * Whether a part of the social SDK has been loaded: a part is loaded once its service is registered with the
 * framework.
 */
public class SocialSdkLoadService {

    /** The contact part (SocialSdkContactService). */
    public static final int CONTACT_SDK_LOADED = 1;

    private static final SocialSdkLoadService INSTANCE = new SocialSdkLoadService();

    public static SocialSdkLoadService getService() {
        return INSTANCE;
    }

    public boolean sdkLoadedState(int part) {
        if (part != CONTACT_SDK_LOADED) {
            return false;
        }
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        return context != null && context.findServiceByInterface(SocialSdkContactService.class.getName()) != null;
    }
}
