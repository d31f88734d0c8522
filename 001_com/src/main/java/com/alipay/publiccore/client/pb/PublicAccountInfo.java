package com.alipay.publiccore.client.pb;

/**
 * A public account as a recommendation shows it.
 */
public class PublicAccountInfo {
    public String publicId;
    public String publicName;
    public String publicDesc;
    public String descUrl;
    public String alipaysUrl;
    public String logoUrl;
    public boolean followed;
}
