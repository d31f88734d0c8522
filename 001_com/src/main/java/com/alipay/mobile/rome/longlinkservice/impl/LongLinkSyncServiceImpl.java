package com.alipay.mobile.rome.longlinkservice.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.framework.service.ext.security.impl.LoginState;
import com.alipay.mobile.common.transport.utils.ServerSettings;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;

import java.util.UUID;

/**
 * The LongLinkSyncService: a SyncClient to the server named by the "longlink.url" setting
 * (tcp://host:port), speaking for the logged-in user and told of each login and logout.
 */
public class LongLinkSyncServiceImpl extends LongLinkSyncService {

    private SyncClient client;
    private BroadcastReceiver loginReceiver;
    private Context context;

    @Override
    protected void onCreate(Bundle params) {
        context = getMicroApplicationContext().getApplicationContext();
        Uri uri = Uri.parse(String.valueOf(ServerSettings.get(context, ServerSettings.LONGLINK_URL)));
        client = new SyncClient(uri.getHost(), uri.getPort());
        client.setUserId(currentUserId());
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                client.setUserId(currentUserId());
            }
        };
        IntentFilter filter = new IntentFilter("com.alipay.security.login");
        filter.addAction("com.alipay.security.logout");
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, filter);
    }

    private String currentUserId() {
        LoginState state = LoginState.get(context);
        UserInfo user = state.isLogin() ? state.getLastUser() : null;
        return user == null ? null : user.getUserId();
    }

    @Override
    protected void onDestroy(Bundle params) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
        client.close();
    }

    @Override
    public void registerBiz(String biz) {
        client.registerBiz(biz);
    }

    @Override
    public void registerBizCallback(String biz, ISyncCallback callback) {
        client.registerBizCallback(biz, callback);
    }

    @Override
    public void reportMsgReceived(String userId, String biz, String id) {
        client.report("ack", userId, biz, id);
    }

    @Override
    public void reportCmdReceived(String userId, String biz, String id) {
        client.report("cmdAck", userId, biz, id);
    }

    @Override
    public void reportCommandHandled(String userId, String biz, String id) {
        client.report("cmdDone", userId, biz, id);
    }

    @Override
    public void sendSyncMsg(String biz, String msgData) {
        client.sendUp(biz, UUID.randomUUID().toString(), msgData);
    }

    @Override
    public String sendSyncMsgNeedCallback(SyncUpMessage message) {
        String id = UUID.randomUUID().toString();
        client.sendUp(message.biz, id, message.msgData);
        return id;
    }

    @Override
    public void registerSendCallback(String biz, ISyncUpCallback callback) {
        client.registerSendCallback(biz, callback);
    }
}
