package com.alipay.mobile.personalbase.model;

/**
 * The name and icon url of a chat (a person or a group).
 */
public class SocialBaseInfo {
    public String displayName;
    public String icon;
}
