package com.alipay.android.phone.businesscommon.clean.info;

/**
 * One chat that holds cached media: who it is with and how much its cache takes.
 */
public class ChatInfo {
    public String businessId;
    public String displayName;
    public String iconUrl;
    public long totalFileSize;
    public String sizeText;
    public boolean selected;
}
