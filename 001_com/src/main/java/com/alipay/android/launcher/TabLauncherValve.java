/*
 * Runs once as a background task that waits one second and then does three independent steps in
 * order. It asks the map bundle's location service to upload the location by reflection, logging
 * any failure without stopping. It then gives the share dialog a filter provider and an alert
 * provider, both of which read values from the config service. Finally it copies the
 * wifiscanSwitch config value into the log context.
 */
package com.alipay.android.launcher;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.share.ShareAlert;
import com.alipay.mobile.common.share.ShareFilter;
import com.alipay.mobile.commonui.widget.APShareSelectDialog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.lang.reflect.Method;

public class TabLauncherValve implements Runnable {
    private static final String MAP_BUNDLE_NAME = "android-phone-mobilecommon-map";

    @Override
    public void run() {
        try {
            // An interrupt only cuts the pause short, and the remaining steps still run.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
        }

        try {
            // The interface is loaded through the map bundle's own class loader, and its
            // no-argument upLoadLocation is invoked on the service object; a missing bundle,
            // service or method throws here and is caught below.
            ClassLoader classLoader = AlipayApplication.getInstance().getBundleContext().findClassLoaderByBundleName(MAP_BUNDLE_NAME);
            ExternalService mapService = AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface("com.alipay.mobile.framework.service.LBSInfoService");
            Class<?> clz = classLoader.loadClass("com.alipay.mobile.framework.service.LBSInfoService");
            Method method = clz.getDeclaredMethod("upLoadLocation", new Class[] {});
            method.invoke(mapService);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("upLoadLocation", e);
        }

        // ShareFilter
        LoggerFactory.getTraceLogger().warn("TabLauncherValve", "setShareFilter");
        APShareSelectDialog.setShareFilter(new ShareFilter() {
            @Override
            public String loadFilter(String key) {
                // The config service is looked up on each call, so a key yields null whenever the
                // service is absent.
                ConfigService configService = (ConfigService) AlipayApplication.getInstance()
                        .getMicroApplicationContext()
                        .findServiceByInterface(ConfigService.class.getName());
                if (configService != null) {
                    return configService.getConfig(key);
                }
                return null;
            }
        });
        LoggerFactory.getTraceLogger().warn("TabLauncherValve", "setShareAlert");
        // ShareAlert
        APShareSelectDialog.setShareAlert(new ShareAlert() {
            @Override
            public String loadAlert(String key) {
                // Same lookup as the filter provider, so alerts and filters read from the same
                // config source.
                ConfigService configService = (ConfigService) AlipayApplication.getInstance()
                        .getMicroApplicationContext()
                        .findServiceByInterface(ConfigService.class.getName());
                if (configService != null) {
                    return configService.getConfig(key);
                }
                return null;
            }

        });

        ConfigService configService = (ConfigService) AlipayApplication.getInstance()
            .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        // The log context parameter is set only when the config service exists.
        if(configService != null){
            LoggerFactory.getLogContext().putContextParam("wifiscanSwitch", configService.getConfig("wifiscanSwitch"));
        }
    }
}
