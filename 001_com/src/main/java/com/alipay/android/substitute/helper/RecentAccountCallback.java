/*
 * Takes the account picked from the recent-contacts selector, turns it into a share target and
 * opens the share dialog with a link card built from the caller's bundle. The image is "goodsurl",
 * or "defurl" when that is empty. The title is "slogan", and the description is "amount" and
 * "desc" on two lines. The result goes to a ShareResultCallback, which reports the friend to the
 * channel callback only if sharing succeeds. Other actions only log and return false.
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

/**
*
* 最近账号的回调
*
*/
final class RecentAccountCallback implements NextOperationCallback {
    /**
     * 参数
     */
    final Bundle bundle;
    /**
     * 回调
     */
    final SocialBizHelper.ChannelCallback callback;

    /**
     * Supplies the share service used to open the dialog. It is also handed on to
     * ShareResultCallback.
     */
    final SocialBizHelper helper;

    RecentAccountCallback(SocialBizHelper helper, Bundle bundle, SocialBizHelper.ChannelCallback ChannelCallback) {
        this.helper = helper;
        this.bundle = bundle;
        this.callback = ChannelCallback;
    }

    @Override
    public final boolean handleNextOperation(int action, Activity activity, View view, List<ContactAccount> list) {
        // Only the first account in the list is used, even if several are returned.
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
            // For example, amount "10.00" and desc "tea" give "10.00\ntea". A missing key appears
            // as the text "null".
            obj.linkDesc = bundle.getString("amount") + '\n' + bundle.getString("desc");

            mediaMessage.mediaObject = obj;
            Bundle params = new Bundle();
            params.putSerializable("shareTarget", target);
            params.putBoolean("showExtra", false);
            helper.shareService.showShareDialog(mediaMessage, params, new ShareResultCallback(helper, target, callback));
            return true;
        } else {
            try {
                // This check only decides whether a log line is written. Calling equals on the
                // constant keeps a missing key from throwing.
                if (!"true".equals(bundle.getString("is_from_wallet"))) {
                    LogUtils.a(Log.INFO, "SubstitutePayApp", "moveTaskToBack");
                }
            } catch (Exception e) {
                LogUtils.a(e);
            }

            return false;
        }
    }
}
