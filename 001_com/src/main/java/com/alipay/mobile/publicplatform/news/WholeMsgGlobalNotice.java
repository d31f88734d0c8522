package com.alipay.mobile.publicplatform.news;

/**
 * The "public-gplugin" sync payload: a message sent to all followers, to be fetched by id.
 */
public class WholeMsgGlobalNotice {
    public String publicId;
    public String msgId;
}
