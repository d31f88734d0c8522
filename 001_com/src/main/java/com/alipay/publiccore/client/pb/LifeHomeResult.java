package com.alipay.publiccore.client.pb;

/**
 * Home page data of a life account.
 */
public class LifeHomeResult {
    public boolean success;
    public int resultCode;
    public String publicId;
    public String name;
    public String avatar;
}
