package com.alipay.android.app.trans;

/**
 * What one request to the cash-desk gateway carries: the text of a bytes request or the named
 * fields (a Map) of a PB v1 request.
 */
public class ReqData {
    public final Object data;

    public ReqData(Object data) {
        this.data = data;
    }
}
