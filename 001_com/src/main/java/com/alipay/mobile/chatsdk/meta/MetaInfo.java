package com.alipay.mobile.chatsdk.meta;

import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.chatsdk.apiimpl.ChatSdkServiceImpl;
import com.alipay.mobile.chatsdk.broadcastrecv.LogoutInBroadcastReceiver;
import com.alipay.mobile.chatsdk.broadcastrecv.MsgDetailBroadcastReceiver;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

/**
 * Registers the chat sdk: its service, the valve that creates it once the client has started,
 * and its login/logout and message-detail receivers.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        // 会话sdk服务
        ServiceDescription chatSdkService = new ServiceDescription();
        chatSdkService.setInterfaceClass(ChatSdkService.class.getName());
        chatSdkService.setClassName(ChatSdkServiceImpl.class.getName());
        addService(chatSdkService);

        // 客户端启动后创建会话sdk服务，注册同步回调
        ValveDescription chatValve = new ValveDescription();
        chatValve.setClassName(ChatPipeLine.class.getName());
        chatValve.setThreadName(ChatPipeLine.class.getSimpleName());
        chatValve.setPipelineName("com.alipay.mobile.client.STARTED");
        addValve(chatValve);

        // 登录、登出
        BroadcastReceiverDescription logoutIn = new BroadcastReceiverDescription();
        logoutIn.setName(LogoutInBroadcastReceiver.class.getSimpleName());
        logoutIn.setClassName(LogoutInBroadcastReceiver.class.getName());
        logoutIn.setMsgCode(new String[] { "com.alipay.security.login", "com.alipay.security.startlogin",
                "com.alipay.security.logout" });
        addBroadcastReceiver(logoutIn);

        // H5消息详情页的操作
        BroadcastReceiverDescription msgDetail = new BroadcastReceiverDescription();
        msgDetail.setName(MsgDetailBroadcastReceiver.class.getSimpleName());
        msgDetail.setClassName(MsgDetailBroadcastReceiver.class.getName());
        msgDetail.setMsgCode(new String[] { "NEBULANOTIFY_LIFE_MSG_DETAIL" });
        addBroadcastReceiver(msgDetail);
    }
}
