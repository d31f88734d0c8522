package com.alipay.android.app.trans;

/**
 * The gateway's answer to one request: its text, or for a PB v1 request its named fields (a Map).
 */
public class ResData {
    public final Object data;

    public ResData(Object data) {
        this.data = data;
    }
}
