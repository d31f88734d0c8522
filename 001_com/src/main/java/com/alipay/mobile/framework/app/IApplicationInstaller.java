package com.alipay.mobile.framework.app;

/**
 * Installs the apps of the app center.
 */
public interface IApplicationInstaller {

    /** Told when an app has been installed and registered with its engine. */
    interface IApplicationInstallCallback {
        void onInstalled(String appId, boolean success);
    }
}
