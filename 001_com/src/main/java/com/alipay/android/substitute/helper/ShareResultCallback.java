/*
 * Receives the outcome of the share dialog opened for one chosen target. On success it reports
 * that target's id and type to the channel callback under "friend_id" and "friend_type".
 * Cancellation does nothing, and onTargetSelected returns false. Instances are created by the
 * account and share-target callbacks when they open the dialog.
 */
package com.alipay.android.substitute.helper;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.personalbase.service.SocialSdkShareService;
import com.alipay.mobile.personalbase.share.selection.ShareTarget;

/**
 * 分享回调
 */
final class ShareResultCallback implements SocialSdkShareService.ShareResultHandler {
    /**
     * 分享目标或者被选中的分享对象
     */
    final ShareTarget target;
    final SocialBizHelper.ChannelCallback callback;

    final SocialBizHelper helper;

    ShareResultCallback(SocialBizHelper helper, ShareTarget shareTarget, SocialBizHelper.ChannelCallback ChannelCallback) {
        this.helper = helper;
        this.target = shareTarget;
        this.callback = ChannelCallback;
    }

    /**
     * 取消分享
     */
    @Override
    public final void onShareCanceled(Bundle bundle) {

    }

    /**
     * 成功
     */
    @Override
    public final void onShareSucceed(Bundle result) {
        // The result bundle from the share service is not read. The reported values come from the
        // target fixed at construction.
        Bundle callbackBundle = new Bundle();
        callbackBundle.putString("friend_id", target.getTargetId());
        callbackBundle.putInt("friend_type", target.getTargetType());
        if (callback != null) {
            callback.onResult(callbackBundle);
        }
    }

    @Override
    public final boolean onTargetSelected(Activity activity, Bundle bundle) {
        return false;
    }
}
