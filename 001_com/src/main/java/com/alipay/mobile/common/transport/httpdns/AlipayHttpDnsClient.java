package com.alipay.mobile.common.transport.httpdns;

import android.net.Uri;

import com.alipay.mobile.common.transport.utils.ServerSettings;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's address cache of the servers it talks to: refreshAll resolves the hosts of the
 * gateway and long-link settings again.
 */
public class AlipayHttpDnsClient {

    private static AlipayHttpDnsClient sClient;
    private final Map<String, HttpDns.HttpdnsIP> cache = new ConcurrentHashMap<String, HttpDns.HttpdnsIP>();

    public static synchronized AlipayHttpDnsClient getDnsClient() {
        if (sClient == null) {
            sClient = new AlipayHttpDnsClient();
        }
        return sClient;
    }

    /** Keeps addresses learnt elsewhere (the long link's DNS notice), by domain. */
    public void storeIPs(Map<String, HttpDns.HttpdnsIP> ips) {
        cache.putAll(ips);
    }

    public void refreshAll() {
        if (TransportEnvUtil.getContext() == null) {
            return;
        }
        for (String setting : new String[]{ServerSettings.GATEWAY_URL, ServerSettings.LONGLINK_URL}) {
            String url = ServerSettings.get(TransportEnvUtil.getContext(), setting);
            String domain = url == null ? null : Uri.parse(url).getHost();
            if (domain == null) {
                continue;
            }
            try {
                InetAddress[] addresses = InetAddress.getAllByName(domain);
                HttpDns.HttpdnsIP ip = new HttpDns.HttpdnsIP();
                ip.setIp(addresses[0].getHostAddress());
                ip.setTime(System.currentTimeMillis());
                ip.ipEntries = new HttpdnsIPEntry[addresses.length];
                for (int i = 0; i < addresses.length; i++) {
                    ip.ipEntries[i] = new HttpdnsIPEntry();
                    ip.ipEntries[i].ip = addresses[i].getHostAddress();
                }
                cache.put(domain, ip);
            } catch (Exception e) {
                // A host that does not resolve keeps its last addresses.
            }
        }
    }
}
