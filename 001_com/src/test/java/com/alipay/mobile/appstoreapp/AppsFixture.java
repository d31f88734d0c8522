package com.alipay.mobile.appstoreapp;

import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.robolectric.RuntimeEnvironment;

/**
 * The framework with the given MetaInfo registered (ServiceFixture), without the startup window in
 * which only whitelisted RPC operations may run.
 */
public final class AppsFixture {

    private AppsFixture() {
    }

    public static MicroApplicationContext framework(BaseMetaInfo... metaInfos) throws Exception {
        MicroApplicationContext framework = ServiceFixture.framework(metaInfos);
        TransportConfigureManager.getInstance().updateConfig(RuntimeEnvironment.getApplication(),
                "{\"rpc_whitelist_interval\":\"0\"}", false);
        return framework;
    }
}
