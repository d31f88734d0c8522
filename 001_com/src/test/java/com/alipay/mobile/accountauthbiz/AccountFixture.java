package com.alipay.mobile.accountauthbiz;

import android.app.Application;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.quinox.LauncherApplication;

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
        Application app = ServiceFixture.bootedApp();
        // Under the app's own boot its bundles (and their resources) are there too.
        Object bundles = app instanceof LauncherApplication ? ((LauncherApplication) app).getBundleContext() : null;
        AlipayApplication agent = new AlipayApplication(app, bundles);
        // The ids the agent's preInit sets up.
        DeviceInfo.createInstance(app);
        AppInfo.createInstance(app);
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
