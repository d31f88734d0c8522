package com.alipay.mobile.tianyanadapter;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.tianyanadapter.logging.LoggingLocalReceiver;
import com.alipay.mobile.tianyanadapter.logging.LoggingPipelineValve;
import com.alipay.mobile.tianyanadapter.monitor.MonitorPipelineValve;

/**
 * 注册日志适配层的广播接收器和 Valve：前台与反馈广播转为客户端事件，客户端启动后上报启动事件（日志与监控）并初始化分享。
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        // 切前台与意见反馈
        BroadcastReceiverDescription loggingReceiver = new BroadcastReceiverDescription();
        loggingReceiver.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
                "com.alipay.android.broadcast.SEND_FEEDBACK" });
        loggingReceiver.setClassName(LoggingLocalReceiver.class.getName());
        addBroadcastReceiver(loggingReceiver);

        // 客户端启动事件
        ValveDescription loggingValve = new ValveDescription();
        loggingValve.setClassName(LoggingPipelineValve.class.getName());
        loggingValve.setThreadName(LoggingPipelineValve.class.getSimpleName());
        loggingValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(loggingValve);

        // 监控的客户端启动事件
        ValveDescription monitorValve = new ValveDescription();
        monitorValve.setClassName(MonitorPipelineValve.class.getName());
        monitorValve.setThreadName(MonitorPipelineValve.class.getSimpleName());
        monitorValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(monitorValve);

        // 分享服务的监听
        ValveDescription shareValve = new ValveDescription();
        shareValve.setClassName("com.alipay.mobile.common.share.ShareInitVavle");
        shareValve.setThreadName("ShareInitVavle");
        shareValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(shareValve);
    }
}
