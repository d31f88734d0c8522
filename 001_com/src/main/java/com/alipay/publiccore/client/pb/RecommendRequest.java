package com.alipay.publiccore.client.pb;

/**
 * Asks for recommended public accounts; extArgs is a JSON object text.
 */
public class RecommendRequest {
    public String sourceId;
    public String extArgs;
}
