package com.alipay.pushsdk.push.connectionListener;

import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.PushServerInfo;
import com.alipay.pushsdk.push.connection.Connection;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Hands connect results to the PushManager; a failure counts against the current server, so
 * PushServerInfo moves to the next one after three.
 */
public class ConnectListenerImpl implements ConnectListener {
    private final PushManager pushManager;

    public ConnectListenerImpl(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public void onConnected(Connection connection) {
        pushManager.onConnected(connection);
    }

    @Override
    public void onConnectFailed(Connection connection) {
        if (connection != null) {
            String server = connection.getHost() + ":" + connection.getPort();
            int count = new PushServerInfo(pushManager.context).getFailedCount(server);
            PushPreferences.getInstance(pushManager.context).putString3("CONNECT_SERVER_CNT", String.valueOf(count + 1));
            LogUtil.d("onConnectFailed server=" + server + ", failed=" + (count + 1));
        }
        pushManager.onConnectFailed(connection);
    }
}
