package com.alipay.mobile.rome.pushservice;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.rome.pushservice.adapter.msg.AppActiveMsgReceiver;
import com.alipay.mobile.rome.pushservice.adapter.msg.PushRunnableFrameworkEvent;

/**
 * Registers the push side of the main process: the push setting service, the start of push once
 * the client started, and the foreground/background broadcasts for the push service.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        ServiceDescription pushSetting = new ServiceDescription();
        pushSetting.setInterfaceClass(PushSettingService.class.getName());
        pushSetting.setClassName(PushSettingServiceImpl.class.getName());
        pushSetting.setLazy(true);
        addService(pushSetting);

        ValveDescription startPush = new ValveDescription();
        startPush.setClassName(PushRunnableFrameworkEvent.class.getName());
        startPush.setThreadName(PushRunnableFrameworkEvent.class.getSimpleName());
        startPush.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(startPush);

        BroadcastReceiverDescription appActive = new BroadcastReceiverDescription();
        appActive.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
                "com.alipay.mobile.framework.USERLEAVEHINT" });
        appActive.setClassName(AppActiveMsgReceiver.class.getName());
        addBroadcastReceiver(appActive);
    }
}
