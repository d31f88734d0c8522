package com.alipay.pushsdk.push.connection.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * The proxy a push connection goes through: none, or a SOCKS or HTTP proxy host and port.
 */
public class ProxyInfo {

    public enum ProxyType {
        NONE, SOCKS, HTTP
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
        return new SocketFactory() {
            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return open(null, 0, host, port);
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                return open(localHost, localPort, host, port);
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return open(null, 0, host.getHostAddress(), port);
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                return open(localAddress, localPort, address.getHostAddress(), port);
            }
        };
    }

    /** A SOCKS proxy connects the socket itself; an HTTP proxy is asked for a tunnel by CONNECT. */
    private Socket open(InetAddress localHost, int localPort, String host, int port) throws IOException {
        InetSocketAddress proxyHost = new InetSocketAddress(proxyAddress, proxyPort);
        Socket socket = proxyType == ProxyType.SOCKS ? new Socket(new Proxy(Proxy.Type.SOCKS, proxyHost)) : new Socket();
        if (localHost != null) {
            socket.bind(new InetSocketAddress(localHost, localPort));
        }
        if (proxyType == ProxyType.SOCKS) {
            socket.connect(new InetSocketAddress(host, port));
            return socket;
        }
        socket.connect(proxyHost);
        OutputStream out = socket.getOutputStream();
        out.write(("CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n\r\n").getBytes("US-ASCII"));
        out.flush();
        InputStream in = socket.getInputStream();
        String status = readLine(in);
        while (readLine(in).length() > 0) {
            // the headers of the proxy's answer
        }
        if (!status.matches("HTTP/1\\.[01] 2\\d\\d.*")) {
            socket.close();
            throw new IOException("proxy refused the tunnel: " + status);
        }
        return socket;
    }

    /** Reads one line byte by byte, so that no byte of the tunnel is taken from the socket. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("proxy closed the connection");
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }
}
