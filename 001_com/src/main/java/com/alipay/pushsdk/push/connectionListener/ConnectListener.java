package com.alipay.pushsdk.push.connectionListener;

import com.alipay.pushsdk.push.connection.Connection;

/**
 * Told whether a connection attempt of the long link succeeded.
 */
public interface ConnectListener {
    void onConnected(Connection connection);

    void onConnectFailed(Connection connection);
}
