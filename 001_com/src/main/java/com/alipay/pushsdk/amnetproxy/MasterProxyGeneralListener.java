package com.alipay.pushsdk.amnetproxy;

import com.alipay.mobile.common.amnet.api.AmnetListenerAdpter;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Follows amnet's life for the main process: 2 active, 1 closed.
 */
public class MasterProxyGeneralListener extends AmnetListenerAdpter {
    private static final MasterProxyGeneralListener INSTANCE = new MasterProxyGeneralListener();
    private volatile byte amnetLife = 1;

    public static MasterProxyGeneralListener getInstance() {
        return INSTANCE;
    }

    public void notifyAmnetLifeChange(byte life) {
        amnetLife = life;
        LogUtil.d("amnet life " + life);
    }
}
