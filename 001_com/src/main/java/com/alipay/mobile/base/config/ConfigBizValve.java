/*
 * Runs a startup config load: it looks up the ConfigService in the application's micro-application
 * context and calls loadConfig on it.
 */
package com.alipay.mobile.base.config;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

public class ConfigBizValve implements Runnable {
    @Override
    public void run() {
        LoggerFactory.getTraceLogger().debug("ConfigService", "load config on startup");
        ConfigService configService = (ConfigService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        // The service lookup can return null, and then the load is skipped without error.
        if(configService != null){
            configService.loadConfig();
        }
    }
}
