package com.alipay.mobile.about;

import com.alipay.mobile.about.app.UpdateApp;
import com.alipay.mobile.about.service.UpdateBroadcastReceiver;
import com.alipay.mobile.about.service.UpdateServicesImpl;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;

/**
 * 客户端升级：升级服务、公告点击进入的升级应用、登录结果带来的升级广播。
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        // 升级服务
        ServiceDescription updateService = new ServiceDescription();
        updateService.setInterfaceClass(UpdateServices.class.getName());
        updateService.setClassName(UpdateServicesImpl.class.getName());
        updateService.setLazy(true);
        addService(updateService);

        // 首页公告点击后的升级应用
        ApplicationDescription updateApp = new ApplicationDescription();
        updateApp.setAppId("20000561").setName("update").setClassName(UpdateApp.class.getName());
        addApplication(updateApp);

        // 登录结果带来的升级信息
        BroadcastReceiverDescription updateReceiver = new BroadcastReceiverDescription();
        updateReceiver.setMsgCode(new String[] { "com.alipay.mobile.about.UPDATE_CLIENT" });
        updateReceiver.setClassName(UpdateBroadcastReceiver.class.getName());
        addBroadcastReceiver(updateReceiver);
    }
}
