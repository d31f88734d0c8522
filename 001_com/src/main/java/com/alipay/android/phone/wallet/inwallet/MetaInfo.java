package com.alipay.android.phone.wallet.inwallet;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;

/**
 * Registers the main-process side of the stand-alone pay code: the receiver that keeps its cache.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();
        // Seed, login, logout, config and on-site-pay switch changes are mirrored into SecurityCache.
        BroadcastReceiverDescription standaloneReceiver = new BroadcastReceiverDescription();
        standaloneReceiver.setMsgCode(new String[] { "seed_init_complete", "com.alipay.security.login",
                "com.alipay.security.logout", "com.alipay.mobile.client.CONFIG_CHANGE",
                "com.alipay.android.OSP_SWITCH_UPDATE" });
        standaloneReceiver.setClassName(StandaloneBroadcastReceiver.class.getName());
        addBroadcastReceiver(standaloneReceiver);
    }
}
