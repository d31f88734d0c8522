/*
 * Serves the share page that lets the user choose a recipient. onTargetSelected takes the first
 * entry of the "shareTargets" list, builds the same link card as the account callbacks from the
 * caller's bundle, and opens the share dialog for that target with a ShareResultCallback. Cancel
 * and success of the selection page itself are ignored. The friend is reported only through that
 * second dialog.
 */
package com.alipay.android.substitute.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.personalbase.service.SocialSdkShareService;
import com.alipay.mobile.personalbase.share.inner.LinkObject;
import com.alipay.mobile.personalbase.share.inner.SocialMediaMessage;
import com.alipay.mobile.personalbase.share.selection.ShareTarget;

import java.util.List;

/**
 * 分享对象选择的回调
 *
 */
final class ShareTargetSelectCallback implements SocialSdkShareService.ShareResultHandler {
    /**
     * 参数
     */
    final Bundle bundle;
    /**
     * 回调
     */
    final SocialBizHelper.ChannelCallback callback;

    final SocialBizHelper helper;

    ShareTargetSelectCallback(SocialBizHelper helper, Bundle bundle, SocialBizHelper.ChannelCallback callback) {
        this.helper = helper;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public final void onShareCanceled(Bundle bundle) {

    }

    @Override
    public final void onShareSucceed(Bundle result) {

    }

    @Override
    public final boolean onTargetSelected(Activity activity, Bundle bundle) {
        // Only the first selected target is used. SocialBizHelper.selectShareTarget opens this
        // page with multi-select hidden.
        ShareTarget shareTarget = (ShareTarget) ((List) bundle.getSerializable("shareTargets")).get(0);
        SocialMediaMessage message = new SocialMediaMessage();
        LinkObject obj = new LinkObject();
        // this.bundle is the caller's bundle. The parameter named bundle is the selection result,
        // and it shadows the field.
        String goodsurl = this.bundle.getString("goodsurl");
        String imgurl = goodsurl;
        if (TextUtils.isEmpty(goodsurl)) {
            imgurl = this.bundle.getString("defurl");
        }
        obj.linkThumbUrl = imgurl;
        obj.linkTitle = this.bundle.getString("slogan");
        obj.linkDesc = this.bundle.getString("amount") + '\n' + this.bundle.getString("desc");
        message.mediaObject = obj;
        Bundle params = new Bundle();
        params.putSerializable("shareTarget", shareTarget);
        params.putBoolean("showExtra", false);
        helper.shareService.showShareDialog(message, params, new ShareResultCallback(helper, shareTarget, callback));
        return false;
    }
}
