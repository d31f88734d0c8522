package com.alipay.mobile.accountauthbiz;

import android.app.Application;

import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.MicroApplicationContext;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/**
 * The framework under the app's own agent (AlipayApplication, which this part's services look up)
 * with the framework's services and this part's MetaInfo registered, and the stand-in servers
 * running.
 */
public final class AccountFixture {

    private AccountFixture() {
    }

    public static MicroApplicationContext framework(BaseMetaInfo... extra) throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager manager = DescriptionManager.createInstance(app);
        manager.add(new com.alipay.mobile.framework.service.MetaInfo(), MetaInfo.class.getClassLoader());
        manager.add(new MetaInfo(), MetaInfo.class.getClassLoader());
        for (BaseMetaInfo metaInfo : extra) {
            manager.add(metaInfo, metaInfo.getClass().getClassLoader());
        }
        ((MicroApplicationContextImpl) agent.getMicroApplicationContext()).loadDescriptions(manager);
        // No startup window in which only whitelisted operations may run.
        TransportConfigureManager.getInstance().updateConfig(app, "{\"rpc_whitelist_interval\":\"0\"}", false);
        return agent.getMicroApplicationContext();
    }
}
