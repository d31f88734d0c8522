package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.android.phone.mobilecommon.dynamicrelease.barcode.DynamicReleaseApp;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;

/**
 * 动态发布：扫码下发的微应用，以及前后台切换、配置变更时触发更新检查的广播接收器。
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        ApplicationDescription barcodeApp = new ApplicationDescription();
        barcodeApp.setAppId(DynamicReleaseApp.APP_ID).setName("dynamicrelease")
                .setClassName(DynamicReleaseApp.class.getName());
        addApplication(barcodeApp);

        // 退到后台时检查更新并安排重启，回到前台时取消重启，配置变更时同步检查周期和策略
        BroadcastReceiverDescription realTimeReceiver = new BroadcastReceiverDescription();
        realTimeReceiver.setMsgCode(new String[] { "com.alipay.mobile.framework.USERLEAVEHINT",
                "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND", "com.alipay.mobile.client.CONFIG_CHANGE" });
        realTimeReceiver.setClassName(RealTimeReceiver.class.getName());
        addBroadcastReceiver(realTimeReceiver);

        // 配置变更时同步热补丁的强制加载与清理规则
        BroadcastReceiverDescription hotpatchReceiver = new BroadcastReceiverDescription();
        hotpatchReceiver.setMsgCode(new String[] {
                com.alipay.android.phone.mobilecommon.dynamicrelease.hotpatch.RealTimeReceiver.ACTION_CONFIG_CHANGED });
        hotpatchReceiver.setClassName(com.alipay.android.phone.mobilecommon.dynamicrelease.hotpatch.RealTimeReceiver.class.getName());
        addBroadcastReceiver(hotpatchReceiver);
    }
}
