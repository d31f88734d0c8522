package com.alipay.publiccore.client.req;

/**
 * Asks for one message of a public account.
 */
public class MessageQueryReq {
    public String publicId;
    public String msgId;
}
