package com.alipay.mobile.appstoreapp.manager;

import com.alipay.mobile.appstoreapp.download.ExternalDownloadIntentService;
import com.alipay.mobile.appstoreapp.download.ExternalDownloadStatusReceiver;
import com.alipay.mobile.appstoreapp.receiver.ClientStartRunnable;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.openplatform.AppInstallStatusService;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

/**
 * Registers the app center's services, its download status receiver and its start valve.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        // 应用中心: 应用信息、分组、最近使用
        service(AppManageService.class.getName(), AppManageServiceImpl.class.getName());
        service(AppInstallStatusService.class.getName(), AppInstallStatusServiceImpl.class.getName());
        // 外部应用下载
        service("com.alipay.mobile.framework.service.ext.download.ExternalDownloadManager",
                "com.alipay.mobile.appstoreapp.download.ExternalDownloadManagerImpl");
        // 下载状态回调
        BroadcastReceiverDescription downloadStatus = new BroadcastReceiverDescription();
        downloadStatus.setMsgCode(new String[] { ExternalDownloadIntentService.ACTION });
        downloadStatus.setClassName(ExternalDownloadStatusReceiver.class.getName());
        addBroadcastReceiver(downloadStatus);
        // 启动后: 最近使用、同步、语言和位置变化
        ValveDescription clientStart = new ValveDescription();
        clientStart.setClassName(ClientStartRunnable.class.getName());
        clientStart.setThreadName(ClientStartRunnable.class.getSimpleName());
        clientStart.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(clientStart);
    }

    private void service(String interfaceName, String className) {
        ServiceDescription description = new ServiceDescription();
        description.setInterfaceClass(interfaceName);
        description.setClassName(className);
        description.setLazy(true);
        addService(description);
    }
}
