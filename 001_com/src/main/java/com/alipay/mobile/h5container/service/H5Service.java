package com.alipay.mobile.h5container.service;

import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.nebula.config.H5PluginConfig;

/**
 * The H5 container: opens H5 pages and takes the configs of plugins that bundles add to it.
 */
public abstract class H5Service extends ExternalService {

    public abstract void addPluginConfig(H5PluginConfig config);

    /** Opens the page the bundle's params describe (its "url"), for the given app or none. */
    public abstract void startPage(MicroApplication app, H5Bundle bundle);
}
