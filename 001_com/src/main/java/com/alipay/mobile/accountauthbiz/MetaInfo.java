package com.alipay.mobile.accountauthbiz;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;
import com.alipay.mobile.framework.service.ext.security.DexInfoService;
import com.alipay.mobile.framework.service.ext.security.LogoutService;
import com.alipay.mobile.framework.service.ext.security.NicknameService;
import com.alipay.mobile.framework.service.ext.security.TaobaoBlackboxService;
import com.alipay.mobile.security.accountmanager.service.LogoutServiceImpl;
import com.alipay.mobile.security.authcenter.app.LoginApp;
import com.alipay.mobile.security.authcenter.app.RegisterApp;
import com.alipay.mobile.security.authcenter.service.DexInfoServiceImpl;
import com.alipay.mobile.security.authcenter.service.TaobaoBlackboxServiceImpl;
import com.alipay.mobile.security.nickname.service.NicknameServiceImpl;
import com.alipay.securityassistant.FlowAuthorizationServiceImpl;
import com.alipay.securityassistant.common.service.FlowAuthorizationService;

/**
 * 集中注册账户、认证微应用的服务和Valve。
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        ApplicationDescription login = new ApplicationDescription();
        login.setAppId("20000008").setName("login").setClassName(LoginApp.class.getName());
        addApplication(login);
        // 注册：与登录(20000008)、手势(20000006)同列为推送不打断的账户应用
        ApplicationDescription register = new ApplicationDescription();
        register.setAppId("20000009").setName("register").setClassName(RegisterApp.class.getName());
        addApplication(register);

        service(LogoutService.class.getName(), LogoutServiceImpl.class.getName());
        service(DexInfoService.class.getName(), DexInfoServiceImpl.class.getName());
        service(TaobaoBlackboxService.class.getName(), TaobaoBlackboxServiceImpl.class.getName());
        service(NicknameService.class.getName(), NicknameServiceImpl.class.getName());
        service(FlowAuthorizationService.class.getName(), FlowAuthorizationServiceImpl.class.getName());

        // 客户端启动后注册刷脸登录、BIS通知和升级的同步
        // 以类名注册：valve在流水线启动时才加载
        valve("com.alipay.mobile.security.authcenter.login.biz.SecuritySyncValve");
        valve("com.alipay.mobile.security.devicesync.DeviceSyncMsgInit");
        // 关联购物账户所需的用户信息和绑定处理
        valve("com.alipay.mobile.security.login.LoginValve");
        // 风险扫描SDK的定位来源
        valve("com.alipay.mobile.security.thirdparty.ShieldValve");
    }

    private void valve(String className) {
        ValveDescription description = new ValveDescription();
        description.setClassName(className);
        description.setThreadName(className.substring(className.lastIndexOf('.') + 1));
        description.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(description);
    }

    private void service(String interfaceName, String className) {
        ServiceDescription description = new ServiceDescription();
        description.setInterfaceClass(interfaceName);
        description.setClassName(className);
        description.setLazy(true);
        addService(description);
    }
}
