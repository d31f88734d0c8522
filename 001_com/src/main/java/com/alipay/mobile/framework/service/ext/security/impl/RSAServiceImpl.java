package com.alipay.mobile.framework.service.ext.security.impl;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.security.RSAService;

/**
 * The RSAService: the login server's public key, asked for once over RPC and kept; the server's time
 * in that answer gives the offset of its clock against this device's. While the server has not
 * answered, the key is null and the offset 0.
 */
public class RSAServiceImpl extends RSAService {

    private static final String TAG = "RSAServiceImpl";

    private String rsaKey;
    private String rsaTS;
    private long offset;

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    private synchronized void fetch() {
        if (rsaKey != null) {
            return;
        }
        try {
            RpcService rpc = getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
            long sent = System.currentTimeMillis();
            RsaKeyFacade.RsaKeyResult result = rpc.getRpcProxy(RsaKeyFacade.class).getRsaKey();
            long received = System.currentTimeMillis();
            if (result != null && result.rsaPK != null) {
                rsaKey = result.rsaPK;
                rsaTS = result.rsaTS;
                offset = Long.parseLong(result.rsaTS) - (sent + received) / 2;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
    }

    @Override
    public String getRsaKey() {
        fetch();
        return rsaKey;
    }

    @Override
    public String getRsaTS() {
        fetch();
        return rsaTS;
    }

    @Override
    public long getSafeRSATS() {
        fetch();
        return offset;
    }
}
