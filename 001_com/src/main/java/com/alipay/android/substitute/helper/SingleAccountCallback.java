/*
 * Handles the account picked from the single-contact selector that
 * SocialBizHelper.selectShareTarget opens by default. It builds a type-1 ShareTarget from the
 * first account and opens the share dialog with a link card from the caller's bundle: "goodsurl"
 * or "defurl" as the image, "slogan" as the title, and "amount" and "desc" as the body. The friend
 * reaches the channel callback only through ShareResultCallback after a successful share. Any
 * other action, or an empty list, logs and returns false.
 */
package com.alipay.android.substitute.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.android.app.util.LogUtils;
import com.alipay.mobile.framework.service.ext.contact.ContactAccount;
import com.alipay.mobile.framework.service.ext.contact.NextOperationCallback;
import com.alipay.mobile.personalbase.share.inner.LinkObject;
import com.alipay.mobile.personalbase.share.inner.SocialMediaMessage;
import com.alipay.mobile.personalbase.share.selection.ShareTarget;

import java.util.List;

final class SingleAccountCallback implements NextOperationCallback {
    /**
     * 参数
     */
    final Bundle bundle;
    /**
     * 回调
     */
    final SocialBizHelper.ChannelCallback callback;
    /**
     * Provides shareService for the dialog and is passed on to ShareResultCallback.
     */
    final SocialBizHelper helper;

    SingleAccountCallback(SocialBizHelper helper, Bundle bundle, SocialBizHelper.ChannelCallback callback) {
        this.helper = helper;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public final boolean handleNextOperation(int action, Activity activity, View view, List<ContactAccount> list) {
        // Only action 1 with at least one account proceeds, and extra accounts are ignored.
        if (action == 1 && list.size() != 0) {
            ShareTarget target = new ShareTarget();
            target.setTargetId(list.get(0).getUserId());
            target.setTargetType(1);
            target.setTargetName(list.get(0).getDisplayName());
            target.setTargetLogo(list.get(0).headImageUrl);

            SocialMediaMessage mediaMessage = new SocialMediaMessage();
            LinkObject obj = new LinkObject();
            String goodsurl = bundle.getString("goodsurl");
            String imgurl = goodsurl;
            // TextUtils.isEmpty covers both null and "", so either falls back to "defurl".
            if (TextUtils.isEmpty(goodsurl)) {
                imgurl = bundle.getString("defurl");
            }

            obj.linkThumbUrl = imgurl;
            obj.linkTitle = bundle.getString("slogan");
            // For example, amount "5" and desc "gift" give "5\ngift". A missing key turns into the
            // text "null".
            obj.linkDesc = bundle.getString("amount") + '\n' + bundle.getString("desc");

            mediaMessage.mediaObject = obj;
            Bundle params = new Bundle();
            params.putSerializable("shareTarget", target);
            params.putBoolean("showExtra", false);
            helper.shareService.showShareDialog(mediaMessage, params, new ShareResultCallback(helper, target, callback));
            return true;
        }
        try {
            // This check only decides whether to log. Comparing from the constant side means a
            // missing key does not throw.
            if (!"true".equals(bundle.getString("is_from_wallet"))) {
                LogUtils.a(Log.INFO, "SubstitutePayApp", "moveTaskToBack");
            }
        } catch (Exception e) {
            LogUtils.a(e);
        }
        return false;
    }
}
