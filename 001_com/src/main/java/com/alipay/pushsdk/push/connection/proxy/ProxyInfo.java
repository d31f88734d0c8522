package com.alipay.pushsdk.push.connection.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * The proxy a push connection goes through: none, or a SOCKS proxy host and port.
 */
public class ProxyInfo {

    public enum ProxyType {
        NONE, SOCKS
    }

    private final ProxyType proxyType;
    private final String proxyAddress;
    private final int proxyPort;

    public ProxyInfo(ProxyType proxyType, String proxyAddress, int proxyPort) {
        this.proxyType = proxyType;
        this.proxyAddress = proxyAddress;
        this.proxyPort = proxyPort;
    }

    public static ProxyInfo getDefault() {
        return new ProxyInfo(ProxyType.NONE, null, 0);
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    /** Sockets made by the factory go through the proxy, or straight to the host without one. */
    public SocketFactory getSocketFactory() {
        if (proxyType == ProxyType.NONE) {
            return SocketFactory.getDefault();
        }
        final Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyAddress, proxyPort));
        return new SocketFactory() {
            @Override
            public Socket createSocket(String host, int port) throws IOException {
                Socket socket = new Socket(proxy);
                socket.connect(new InetSocketAddress(host, port));
                return socket;
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                Socket socket = new Socket(proxy);
                socket.bind(new InetSocketAddress(localHost, localPort));
                socket.connect(new InetSocketAddress(host, port));
                return socket;
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                Socket socket = new Socket(proxy);
                socket.connect(new InetSocketAddress(host, port));
                return socket;
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                Socket socket = new Socket(proxy);
                socket.bind(new InetSocketAddress(localAddress, localPort));
                socket.connect(new InetSocketAddress(address, port));
                return socket;
            }
        };
    }
}
