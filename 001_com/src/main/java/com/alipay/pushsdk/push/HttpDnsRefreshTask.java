/*
 * Refreshes all HTTP DNS entries at most once per configured HTTPDNS_REQUEST_INTERVAL. The static
 * NotificationService.httpDnsRequestTime serves as the shared last-request stamp.
 */
package com.alipay.pushsdk.push;

import com.alipay.mobile.common.transport.config.TransportConfigureItem;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.common.transport.httpdns.AlipayHttpDnsClient;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.pushsdk.config.TransCtrlConfigHepler;

/**
 * Threaded handling of HttpDnsRefresh
 */
final class HttpDnsRefreshTask implements Runnable {
    final NotificationService service;
    
    HttpDnsRefreshTask(
        NotificationService paramNotificationService) {
        service = paramNotificationService;
    }
    
    /**
     * 初始化httpdns，距上次请求超过间隔时拉取httpdns数据
     */
    public final void run() {
        // 拉取HttpDns List
        
        TransCtrlConfigHepler.init();

        long reqLastTime = NotificationService.httpDnsRequestTime;  // 上次请求时间

        // Interval in milliseconds from the transport config. Example: a 600000 ms interval with
        // the last refresh 5 minutes ago gives 300000 < 600000, so the run returns early.
        long interval = Long.valueOf(
                TransportConfigureManager.getInstance().getLongValue(TransportConfigureItem.HTTPDNS_REQUEST_INTERVAL));

        //大于一定时间，进行新的拉取
        if (System.currentTimeMillis() - reqLastTime < interval) {
            LogCatUtil.info("HTTP_DNS_NotificationService", "initHttpdns, (System.currentTimeMillis() - reqLastTime) < 10m, return.");
            return;
        }

        AlipayHttpDnsClient dnsClient = AlipayHttpDnsClient.getDnsClient();
        dnsClient.refreshAll();
        // Stamped only after refreshAll returns; if refreshAll throws, the stamp stays old and the
        // next run tries again.
        NotificationService.httpDnsRequestTime = System.currentTimeMillis();
    }
}
