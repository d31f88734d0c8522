package com.alipay.mobile.framework.service.common.impl;

import android.os.Bundle;

import com.alipay.mobile.framework.service.common.TimeService;

/**
 * The TimeService: the device clock corrected by the offset of the last Server-Time header of an
 * RPC answer (RpcServiceImpl reports it).
 */
public class TimeServiceImpl extends TimeService {

    private static volatile Long sOffset;

    /** The gateway's clock read at local time localTime. */
    public static void onServerTime(long serverTime, long localTime) {
        sOffset = serverTime - localTime;
    }

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public long getServerTime() {
        Long offset = sOffset;
        return System.currentTimeMillis() + (offset == null ? 0 : offset);
    }

    @Override
    public long getServerTime(boolean fromServer) {
        if (fromServer && sOffset == null) {
            return -1;
        }
        return getServerTime();
    }
}
