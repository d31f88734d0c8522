package com.alipay.pushsdk.amnetproxy;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Link switches told to amnet once it is active (smart heartbeat, ortt, delayed handshake) and the
 * DNS refresh before a reconnect. The amnet stand-in of this build takes no switches, so they are
 * only logged.
 */
public class AmnetLinkStrategy {
    private static final AmnetLinkStrategy INSTANCE = new AmnetLinkStrategy();

    public static AmnetLinkStrategy getInstance() {
        return INSTANCE;
    }

    public void notifySwitchSmartHeartBeat() {
        LogUtil.d("AmnetLinkStrategy smart heartbeat");
    }

    public void notifySwitchOrtt() {
        LogUtil.d("AmnetLinkStrategy ortt");
    }

    public void notifySwitchDelayHandshake() {
        LogUtil.d("AmnetLinkStrategy delay handshake");
    }

    public void notifyUpdateAllDnsInfo() {
        LogUtil.d("AmnetLinkStrategy update all dns");
    }
}
