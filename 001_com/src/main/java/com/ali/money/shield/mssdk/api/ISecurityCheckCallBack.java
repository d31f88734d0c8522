package com.ali.money.shield.mssdk.api;

/**
 * Receives the result of an asynchronous device risk check.
 */
public interface ISecurityCheckCallBack {
    void onResult(int code, String prefixKey, String riskInfoJsonString);
}
