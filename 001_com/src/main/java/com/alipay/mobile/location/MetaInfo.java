package com.alipay.mobile.location;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;

/**
 * Registers the location switch valve and the login receiver.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        // 启动时没有登录用户则关闭定位开关
        ValveDescription locationValve = new ValveDescription();
        locationValve.setClassName(LocationVavle.class.getName());
        locationValve.setThreadName(LocationVavle.class.getSimpleName());
        locationValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(locationValve);

        // 登录后打开定位开关
        BroadcastReceiverDescription loginReceiver = new BroadcastReceiverDescription();
        loginReceiver.setMsgCode(new String[] { "com.alipay.security.login" });
        // By name: the receiver is built once its upload advice is in the tree.
        loginReceiver.setClassName("com.alipay.mobile.location.LocationStartReceiver");
        addBroadcastReceiver(loginReceiver);
    }
}
