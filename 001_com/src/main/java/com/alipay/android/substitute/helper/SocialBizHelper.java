/*
 * Entry point for picking a friend. It looks up the share and contact services at construction. It
 * then opens one of three pickers chosen by the bundle's "mode": "rs" opens the share page, "rf"
 * opens recent contacts, and anything else opens the single-account selector. A separate
 * phone-number picker is also available. Each picker gets a callback holding this helper, the
 * caller's bundle and the ChannelCallback. The chosen friend returns as a Bundle with "friend_id"
 * and "friend_type". shareService is package-private so those callbacks can open share dialogs
 * with it.
 */
package com.alipay.android.substitute.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.personalbase.service.SocialSdkContactService;
import com.alipay.mobile.personalbase.service.SocialSdkShareService;

/**
 * 社交相关业务帮助类
 *
 */
public final class SocialBizHelper {
    /**
     * Read directly by the callbacks in this package when they open the share dialog.
     */
    SocialSdkShareService shareService;

    private SocialSdkContactService contactService;

    /**
     * 初始化分享服务与联系人服务
     */
    public SocialBizHelper() {
        shareService = (SocialSdkShareService) AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(SocialSdkShareService.class.getName());
        contactService = (SocialSdkContactService) AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(SocialSdkContactService.class.getName());
    }

    /**
     * 选择分享对象
     */
    public final void selectShareTarget(Bundle bundle, ChannelCallback ChannelCallback) {
        // A null bundle and a missing "mode" both fall back to "fl", which takes the default
        // single-account path at the end. An unknown value such as "xyz" does the same.
        String place = "fl";
        if (bundle != null) {
            place = bundle.getString("mode", "fl");
        }
        if (TextUtils.equals(place, "rs")) {
            // This local variable shadows the field and looks up the same service interface again.
            SocialSdkShareService shareService = (SocialSdkShareService) AlipayApplication.getInstance()
                .getMicroApplicationContext().findServiceByInterface(SocialSdkShareService.class.getName());
            Bundle bundle2 = new Bundle();
            bundle2.putString("caller_source", "by_share_peer_pay");
            bundle2.putInt("actionType", 8);
            bundle2.putBoolean("extra_hide_multi_select", true);
            bundle2.putInt("activity_flag", 402653184);
            bundle2.putBoolean("showExtra", false);
            // The page is opened with no message. The link card is built later by
            // ShareTargetSelectCallback from the original bundle.
            shareService.openSharePage(null, bundle2, new ShareTargetSelectCallback(this, bundle, ChannelCallback));
            return;
        }
        if (TextUtils.equals(place, "rf")) {//最近联系人
            Bundle bundle3 = new Bundle();
            bundle3.putString("caller_source", "by_share_peer_pay");
            bundle3.putBoolean("recent", true);
            bundle3.putInt("activity_flag", 402653184);
            contactService.selectSingleRecentAccount(bundle3, new RecentAccountCallback(this, bundle, ChannelCallback));
            return;
        }
        Bundle bundle4 = new Bundle();
        bundle4.putString("caller_source", "by_share_peer_pay");
        bundle4.putString("type", "single");
        bundle4.putInt("activity_flag", 402653184);
        contactService.selectSingleAccount(bundle4, new SingleAccountCallback(this, bundle, ChannelCallback));
    }

    /**
     * 选择电话号码
     */
    public final void selectMobileRecord(Bundle bundle, ChannelCallback ChannelCallback) {
        Bundle params = new Bundle();
        params.putString("caller_source", "by_share_peer_pay");
        params.putBoolean("needAccount", true);
        params.putBoolean("accountOnly", true);
        params.putBoolean("accountIcon", true);
        params.putBoolean("shareDialog", true);
        // Unlike selectShareTarget, this method reads the bundle directly, so it must not be null.
        String goodsurl = bundle.getString("goodsurl");
        String imgurl = goodsurl;
        if (TextUtils.isEmpty(goodsurl)) {
            imgurl = bundle.getString("defurl");
        }
        params.putString("imgUrl", imgurl);
        params.putString("shareTitle", bundle.getString("slogan"));
        // The content is the amount and the description on two lines, e.g. "10.00\ntea".
        params.putString("content", bundle.getString("amount")
            + '\n' + bundle.getString("desc"));
        params.putInt("activity_flag", 402653184);
        contactService.selectSingleMobileRecord(params, new MobileRecordCallback(this, ChannelCallback));
    }

    /**
     * Receives the chosen friend as "friend_id" (String) and "friend_type" (int). It is not called
     * if the user cancels, because the cancel handlers do nothing.
     */
    public interface ChannelCallback {
        void onResult(Bundle bundle);
    }
}
