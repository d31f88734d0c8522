package com.alipay.mobile.nebulaappproxy;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

/**
 * Registers the Nebula sync valve, the H5 external download service and its status receiver.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        // 客户端启动后注册 NEBULA-G / NEBULA-U 同步
        ValveDescription syncValve = new ValveDescription();
        syncValve.setClassName(H5AppSyncPipeline.class.getName());
        syncValve.setThreadName(H5AppSyncPipeline.class.getSimpleName());
        syncValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(syncValve);

        ServiceDescription downloadService = new ServiceDescription();
        // By name: the service is built once its numbered download services are in the tree.
        downloadService.setInterfaceClass("com.alipay.mobile.nebula.appcenter.download.H5ExternalDownloadManager");
        downloadService.setClassName("com.alipay.mobile.nebulaappproxy.api.download.H5ExternalDownloadManagerImpl");
        downloadService.setLazy(true);
        addService(downloadService);

        // 下载状态的本地广播交给外部下载回调
        BroadcastReceiverDescription downloadStatus = new BroadcastReceiverDescription();
        downloadStatus.setMsgCode(new String[] { "com.alipay.android.NBL_DOWNLOAD_EVENT_FILTER" });
        downloadStatus.setClassName("com.alipay.mobile.nebulaappproxy.api.download.H5ExternalDownloadStatusReceiver");
        addBroadcastReceiver(downloadStatus);
    }
}
