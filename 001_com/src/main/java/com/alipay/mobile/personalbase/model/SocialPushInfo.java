package com.alipay.mobile.personalbase.model;

/**
 * How a push of a chat is shown: whether at all, and the chat's title, head image url and head size.
 */
public class SocialPushInfo {
    public boolean showPush = true;
    public String titleName;
    public String headUrl;
    public int headSize;
}
