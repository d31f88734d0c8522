package com.alipay.android.widget.security;

import com.alipay.android.widget.security.msgreceiver.SecurityInitMsgReceiver;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;

/**
 * 安全初始化与登录后的安全任务（单点登录token、静默下载开关、登录时间）。
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        BroadcastReceiverDescription securityInitReceiver = new BroadcastReceiverDescription();
        securityInitReceiver.setMsgCode(new String[] { "com.alipay.security.init", "com.alipay.security.login" });
        securityInitReceiver.setClassName(SecurityInitMsgReceiver.class.getName());
        addBroadcastReceiver(securityInitReceiver);
    }
}
