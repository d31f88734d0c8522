package com.alipay.mobile.personalbase;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.personalbase.service.DataSetNotificationService;
import com.alipay.mobile.personalbase.service.impl.DataSetNotificationServiceImpl;

/**
 * Registers the social sdk's services: the change notification of its data sets.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        // 社交数据变化通知
        ServiceDescription dataSetNotification = new ServiceDescription();
        dataSetNotification.setInterfaceClass(DataSetNotificationService.class.getName());
        dataSetNotification.setClassName(DataSetNotificationServiceImpl.class.getName());
        addService(dataSetNotification);
    }
}
