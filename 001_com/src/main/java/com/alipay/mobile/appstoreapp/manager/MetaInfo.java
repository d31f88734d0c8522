package com.alipay.mobile.appstoreapp.manager;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.openplatform.AppInstallStatusService;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

/**
 * Registers the app center's services.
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
    }

    private void service(String interfaceName, String className) {
        ServiceDescription description = new ServiceDescription();
        description.setInterfaceClass(interfaceName);
        description.setClassName(className);
        description.setLazy(true);
        addService(description);
    }
}
