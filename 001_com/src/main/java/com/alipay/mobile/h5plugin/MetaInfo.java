package com.alipay.mobile.h5plugin;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.pipeline.ValveDescription;

/**
 * Registers the valve that adds the H5 plugins and the tiny-app config sync at client start.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        ValveDescription configPluginValve = new ValveDescription();
        configPluginValve.setClassName(ConfigPluginValve.class.getName());
        configPluginValve.setThreadName(ConfigPluginValve.class.getSimpleName());
        configPluginValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(configPluginValve);
    }
}
