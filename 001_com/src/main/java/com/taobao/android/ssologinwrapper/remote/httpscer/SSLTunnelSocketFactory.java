package com.taobao.android.ssologinwrapper.remote.httpscer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * 通过https代理访问：先向代理发CONNECT建立隧道，再在隧道上建立TLS连接
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {

    private final String proxyHost;
    private final int proxyPort;
    private final SSLSocketFactory factory;
    private final String userAgent;

    public SSLTunnelSocketFactory(String proxyHost, int proxyPort, SSLSocketFactory factory, String userAgent) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.factory = factory;
        this.userAgent = userAgent;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket tunnel = new Socket(proxyHost, proxyPort);
        OutputStream out = tunnel.getOutputStream();
        out.write(("CONNECT " + host + ":" + port + " HTTP/1.0\r\nUser-Agent: " + userAgent + "\r\n\r\n")
                .getBytes("ISO-8859-1"));
        out.flush();
        // The proxy's answer ends with an empty line; only "200" lets the tunnel be used.
        InputStream in = tunnel.getInputStream();
        StringBuilder reply = new StringBuilder();
        int newlines = 0;
        while (newlines < 2) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("Unexpected EOF from proxy");
            }
            if (c == '\n') {
                newlines++;
            } else if (c != '\r') {
                newlines = 0;
            }
            reply.append((char) c);
        }
        String status = reply.toString();
        if (!status.startsWith("HTTP/") || !status.substring(status.indexOf(' ') + 1).startsWith("200")) {
            tunnel.close();
            throw new IOException("Unable to tunnel through " + proxyHost + ":" + proxyPort + ": " + status.trim());
        }
        return factory.createSocket(tunnel, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(null, host.getHostName(), port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(null, address.getHostName(), port, true);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }
}
