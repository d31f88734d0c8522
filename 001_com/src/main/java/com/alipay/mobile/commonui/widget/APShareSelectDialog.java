package com.alipay.mobile.commonui.widget;

import com.alipay.mobile.common.share.ShareAlert;
import com.alipay.mobile.common.share.ShareFilter;

/**
 * The share-channel picker; the host sets where it reads its channel filter and alert texts.
 */
public class APShareSelectDialog {
    private static ShareFilter sShareFilter;
    private static ShareAlert sShareAlert;

    public static void setShareFilter(ShareFilter filter) {
        sShareFilter = filter;
    }

    public static void setShareAlert(ShareAlert alert) {
        sShareAlert = alert;
    }

    public static ShareFilter getShareFilter() {
        return sShareFilter;
    }

    public static ShareAlert getShareAlert() {
        return sShareAlert;
    }
}
