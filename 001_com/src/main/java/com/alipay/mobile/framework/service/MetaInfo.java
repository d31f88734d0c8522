package com.alipay.mobile.framework.service;

import com.alipay.mobile.base.config.ChannelConfig;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.impl.ChannelConfigImpl;
import com.alipay.mobile.base.config.impl.ConfigServiceImpl;
import com.alipay.mobile.base.notification.widget.NotificationStarter;
import com.alipay.mobile.base.scene.UserSceneService;
import com.alipay.mobile.base.scene.impl.UserSceneServiceImpl;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.common.CacheManagerService;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.framework.service.common.GenericMemCacheService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.SecurityCacheService;
import com.alipay.mobile.framework.service.common.SecurityDiskCacheService;
import com.alipay.mobile.framework.service.common.SilentDownloadService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TimeService;
import com.alipay.mobile.framework.service.common.impl.CacheManagerServiceImpl;
import com.alipay.mobile.framework.service.common.impl.DownloadServiceImpl;
import com.alipay.mobile.framework.service.common.impl.GenericMemCacheServiceImpl;
import com.alipay.mobile.framework.service.common.impl.RpcServiceImpl;
import com.alipay.mobile.framework.service.common.impl.SchemeServiceImpl;
import com.alipay.mobile.framework.service.common.impl.SecurityCacheServiceImpl;
import com.alipay.mobile.framework.service.common.impl.SecurityDiskCacheServiceImpl;
import com.alipay.mobile.framework.service.common.impl.SilentDownloadServiceImpl;
import com.alipay.mobile.framework.service.common.impl.TaskScheduleServiceImpl;
import com.alipay.mobile.framework.service.common.impl.TimeServiceImpl;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.service.common.share.CommonShareService;
import com.alipay.mobile.framework.service.common.share.CommonShareServiceImpl;
import com.alipay.mobile.framework.service.ext.ExternalServiceManager;
import com.alipay.mobile.framework.service.ext.PermissionGuideService;
import com.alipay.mobile.framework.service.ext.ShortCutService;
import com.alipay.mobile.framework.service.ext.impl.ExternalServiceManagerImpl;
import com.alipay.mobile.framework.service.ext.impl.guide.PermissionGuideServiceImpl;
import com.alipay.mobile.framework.service.ext.impl.shortcut.ShortCutServiceImpl;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.DeviceService;
import com.alipay.mobile.framework.service.ext.security.GestureService;
import com.alipay.mobile.framework.service.ext.security.RSAService;
import com.alipay.mobile.framework.service.ext.security.impl.AccountServiceImpl;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.framework.service.ext.security.impl.DeviceServiceImpl;
import com.alipay.mobile.framework.service.ext.security.impl.GestureServiceImpl;
import com.alipay.mobile.framework.service.ext.security.impl.RSAServiceImpl;
import com.alipay.mobile.framework.service.impl.GeocodeServiceImpl;
import com.alipay.mobile.framework.service.impl.LBSInfoServiceImpl;
import com.alipay.mobile.framework.service.impl.LBSLocationManagerServiceImpl;
import com.alipay.mobile.framework.service.impl.ShareServiceImpl;
import com.alipay.mobile.framework.service.notify.NotifyBellService;
import com.alipay.mobile.framework.service.notify.impl.NotifyBellServiceImpl;
import com.alipay.mobile.framework.service.textsize.TextSizeService;
import com.alipay.mobile.framework.service.textsize.impl.TextSizeServiceImpl;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.impl.LongLinkSyncServiceImpl;

/**
 * Registers the framework's services: each interface with the class the framework creates for it
 * on first lookup; and the framework's receivers of the client's messages.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        service(TaskScheduleService.class, TaskScheduleServiceImpl.class);
        service(RpcService.class, RpcServiceImpl.class);
        service(SchemeService.class, SchemeServiceImpl.class);
        service(DownloadService.class, DownloadServiceImpl.class);
        service(SilentDownloadService.class, SilentDownloadServiceImpl.class);
        service(TimeService.class, TimeServiceImpl.class);
        service(GenericMemCacheService.class, GenericMemCacheServiceImpl.class);
        service(CacheManagerService.class, CacheManagerServiceImpl.class);
        service(SecurityCacheService.class, SecurityCacheServiceImpl.class);
        service(SecurityDiskCacheService.class, SecurityDiskCacheServiceImpl.class);
        service(ConfigService.class, ConfigServiceImpl.class);
        service(ChannelConfig.class, ChannelConfigImpl.class);
        service(AuthService.class, AuthServiceImpl.class);
        service(AccountService.class, AccountServiceImpl.class);
        service(GestureService.class, GestureServiceImpl.class);
        service(RSAService.class, RSAServiceImpl.class);
        service(DeviceService.class, DeviceServiceImpl.class);
        service(LongLinkSyncService.class, LongLinkSyncServiceImpl.class);
        service(TextSizeService.class, TextSizeServiceImpl.class);
        service(NotifyBellService.class, NotifyBellServiceImpl.class);
        service(ShareService.class, ShareServiceImpl.class);
        service(UserSceneService.class, UserSceneServiceImpl.class);
        service(PermissionGuideService.class, PermissionGuideServiceImpl.class);
        service(ShortCutService.class, ShortCutServiceImpl.class);
        service(CommonShareService.class, CommonShareServiceImpl.class);
        service(LBSLocationManagerService.class, LBSLocationManagerServiceImpl.class);
        service(LBSInfoService.class, LBSInfoServiceImpl.class);
        service(GeocodeService.class, GeocodeServiceImpl.class);
        service(ExternalServiceManager.class, ExternalServiceManagerImpl.class);

        // the notification-bar widget follows sign-in and sign-out
        BroadcastReceiverDescription notificationWidget = new BroadcastReceiverDescription();
        notificationWidget.setMsgCode(new String[] {NotificationStarter.SECURITY_LOGIN, NotificationStarter.SECURITY_LOGOUT});
        notificationWidget.setClassName(NotificationStarter.class.getName());
        addBroadcastReceiver(notificationWidget);
    }

    private void service(Class<?> interfaceClass, Class<? extends MicroService> implClass) {
        ServiceDescription description = new ServiceDescription();
        description.setInterfaceClass(interfaceClass.getName());
        description.setClassName(implClass.getName());
        description.setLazy(true);
        addService(description);
    }
}
