package com.alipay.android.phone.wallet.sharetoken.api;

import java.util.Map;

/**
 * What a share token carries: the card (title, desc, icon), its two buttons with their actions,
 * the title of the share sheet and the business it belongs to.
 */
public class ShareTokenData {
    public String title;
    public String desc;
    public String icon;
    public String btn1;
    public String btn1A;
    public String btn2;
    public String btn2A;
    public String shareTitle;
    public String bizType;
    public Map<String, Object> bizInfo;
}
