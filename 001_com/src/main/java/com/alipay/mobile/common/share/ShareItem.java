package com.alipay.mobile.common.share;

/**
 * One share target of the share menu: its type (8 WeChat, 16 timeline, 512 QQ ...), name and icon.
 */
public class ShareItem {

    private int shareType;
    private String name;
    private int resId;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
