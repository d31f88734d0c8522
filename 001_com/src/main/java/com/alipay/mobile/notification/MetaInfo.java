package com.alipay.mobile.notification;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.pipeline.ValveDescription;

/**
 * 客户端启动后，为从未登录过的用户安排登录提醒通知。
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        ValveDescription notificationInitValve = new ValveDescription();
        notificationInitValve.setClassName(NotificationInitVavle.class.getName());
        notificationInitValve.setThreadName(NotificationInitVavle.class.getSimpleName());
        notificationInitValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(notificationInitValve);
    }
}
