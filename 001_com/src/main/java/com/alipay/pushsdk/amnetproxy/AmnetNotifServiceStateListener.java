package com.alipay.pushsdk.amnetproxy;

/**
 * Whether the main process is bound to the push process's amnet service.
 */
public class AmnetNotifServiceStateListener {
    private static final AmnetNotifServiceStateListener INSTANCE = new AmnetNotifServiceStateListener();
    private volatile boolean bindedMainProc = false;

    public static AmnetNotifServiceStateListener getInstance() {
        return INSTANCE;
    }

    public boolean isBindedMainProc() {
        return bindedMainProc;
    }
}
