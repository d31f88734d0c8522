package com.alipay.mobile.phonecashier;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierLogService;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierWearDeviceService;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierServcie;
import com.alipay.mobile.phonecashier.service.PhoneCashierLogServiceImpl;
import com.alipay.mobile.phonecashier.service.PhoneCashierServiceImpl;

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

        // 收银台入口
        ServiceDescription cashierService = new ServiceDescription();
        cashierService.setInterfaceClass(PhoneCashierServcie.class.getName());
        cashierService.setClassName(PhoneCashierServiceImpl.class.getName());
        cashierService.setLazy(true);
        addService(cashierService);

        // 穿戴设备支付
        ServiceDescription wearService = new ServiceDescription();
        wearService.setInterfaceClass(PhoneCashierWearDeviceService.class.getName());
        // By name: the service builds on the cash desk's PB v1 channel and UA builder.
        wearService.setClassName("com.alipay.mobile.phonecashier.service.PhoneCashierWearDeviceServiceImp");
        wearService.setLazy(true);
        addService(wearService);
        // 帐号授权免登
        addApplication(new ApplicationDescription().setAppId(AccountAuthApp.ID).setClassName(AccountAuthApp.class.getName()));
        // 服务保证金
        addApplication(new ApplicationDescription().setAppId(DespositApp.ID).setClassName(DespositApp.class.getName()));

        // A sign-in that switched accounts drops the payments queued for the last one.
        BroadcastReceiverDescription accountChange = new BroadcastReceiverDescription();
        accountChange.setMsgCode(new String[] { "com.alipay.security.login" });
        accountChange.setClassName(AccountChangeReceiver.class.getName());
        addBroadcastReceiver(accountChange);

        // H5 pages get the pay action once the client started.
        ValveDescription initial = new ValveDescription();
        initial.setClassName(PhonecashierInitial.class.getName());
        initial.setThreadName(PhonecashierInitial.class.getSimpleName());
        initial.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(initial);
    }
}
