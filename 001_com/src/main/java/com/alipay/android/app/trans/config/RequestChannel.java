package com.alipay.android.app.trans.config;

/**
 * The gateway channel a request takes.
 */
public enum RequestChannel {
    BYTES_CASHIER, PB_V1_CASHIER
}
