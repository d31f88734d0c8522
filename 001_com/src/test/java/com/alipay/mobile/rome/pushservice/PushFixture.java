package com.alipay.mobile.rome.pushservice;

import android.app.Application;

import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.DescriptionManager;
import com.alipay.mobile.framework.service.MetaInfo;
import com.alipay.mobile.framework.service.ServiceFixture;


/** The agent application the push side runs in (AlipayApplication) with the framework services registered. */
public final class PushFixture {

    private PushFixture() {
    }

    public static AlipayApplication agent(BaseMetaInfo... extra) {
        Application app = ServiceFixture.bootedApp();
        AlipayApplication agent = new AlipayApplication(app, null);
        DescriptionManager manager = DescriptionManager.createInstance(app);
        manager.add(new MetaInfo(), MetaInfo.class.getClassLoader());
        for (BaseMetaInfo metaInfo : extra) {
            manager.add(metaInfo, metaInfo.getClass().getClassLoader());
        }
        ((MicroApplicationContextImpl) agent.getMicroApplicationContext()).loadDescriptions(manager);
        return agent;
    }
}
