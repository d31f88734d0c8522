package com.alipay.android.app.trans.config;

/**
 * One request's routing: api name, version, the trade it belongs to and whether it is the first
 * request of the trade.
 */
public class RequestConfig {
    private String apiName;
    private String apiVersion;
    private int bizId;
    private boolean firstRequest;
    private RequestChannel channel = RequestChannel.BYTES_CASHIER;

    public RequestConfig(String apiName, String apiVersion, int bizId, boolean firstRequest) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        this.bizId = bizId;
        this.firstRequest = firstRequest;
    }

    public RequestConfig(RequestChannel channel) {
        this.channel = channel;
    }

    public String getApiName() { return apiName; }
    public String getApiVersion() { return apiVersion; }
    public int getBizId() { return bizId; }
    public boolean isFirstRequest() { return firstRequest; }
    public RequestChannel getChannel() { return channel; }
}
