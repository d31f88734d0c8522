package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.connection.proxy.ProxyInfo;

import javax.net.SocketFactory;

/**
 * Where and how a push connection connects: host, port, proxy and security settings.
 */
public class ConnectionConfiguration {

    public enum SecurityMode {
        required, disabled
    }

    public String host;
    public int port;
    public SocketFactory socketFactory;
    public SecurityMode securityMode = SecurityMode.disabled;
    public boolean compressionEnabled = false;
    public boolean encryptEnabled = false;
    private final ProxyInfo proxy;

    public ConnectionConfiguration(String host, int port, ProxyInfo proxy) {
        this.host = host;
        this.port = port;
        this.proxy = proxy;
        this.socketFactory = proxy.getSocketFactory();
    }

    public boolean isProxy() {
        return proxy.getProxyType() != ProxyInfo.ProxyType.NONE;
    }

    public static SocketFactory getDefaultSocketFactory() {
        return SocketFactory.getDefault();
    }
}
