package com.alipay.publiccore.client.req;

/**
 * Asks for the home page data of a life account.
 */
public class LifeHomeReq {
    public String publicId;
}
