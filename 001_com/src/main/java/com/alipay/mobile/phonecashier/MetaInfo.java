package com.alipay.mobile.phonecashier;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierLogService;
import com.alipay.mobile.phonecashier.service.PhoneCashierLogServiceImpl;

/**
 * Registers the cash desk's apps and services.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        // 收银台日志
        ServiceDescription logService = new ServiceDescription();
        logService.setInterfaceClass(PhoneCashierLogService.class.getName());
        logService.setClassName(PhoneCashierLogServiceImpl.class.getName());
        logService.setLazy(true);
        addService(logService);

        // By name: the apps are built once the cash desk's boot service is in the tree.
        // 帐号授权免登
        addApplication(new ApplicationDescription().setAppId("20000122").setClassName("com.alipay.mobile.phonecashier.AccountAuthApp"));
        // 服务保证金
        addApplication(new ApplicationDescription().setAppId("20000255").setClassName("com.alipay.mobile.phonecashier.DespositApp"));
    }
}
