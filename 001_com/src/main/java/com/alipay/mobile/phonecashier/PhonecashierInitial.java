package com.alipay.mobile.phonecashier;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.config.H5PluginConfig;

/**
 * Valve run after the client started: gives H5 pages the cash desk's pay action.
 */
public class PhonecashierInitial implements Runnable {

    @Override
    public void run() {
        H5PluginConfig config = new H5PluginConfig();
        config.bundleName = "android-phone-apps";
        config.className = H5PayPlugin.class.getName();
        config.scope = "page";
        config.setEvents(H5PayPlugin.H5_PAY_PLUGIN_FILTER_ACTION);
        H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(H5Service.class.getName());
        if (h5Service != null) {
            h5Service.addPluginConfig(config);
        } else {
            LoggerFactory.getTraceLogger().warn("PhonecashierInitial", "no H5Service: pay plugin not added");
        }
    }
}
