package com.alipay.mobile.common.transport.sys.telephone;

/**
 * The NetTelephonyManagerAdapter the transport uses.
 */
public class NetTelephonyManagerFactory {

    private static NetTelephonyManagerAdapter sManager = new NetTelephonyManagerAdapter();

    public static void setNetTelephonyManager(NetTelephonyManagerAdapter manager) {
        if (manager != null) {
            sManager = manager;
        }
    }

    public static NetTelephonyManagerAdapter getNetTelephonyManager() {
        return sManager;
    }
}
