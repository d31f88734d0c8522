/*
 * Receives the contact picked in the phone-number selector opened by
 * SocialBizHelper.selectMobileRecord. It passes that account's user id to the channel callback in
 * a Bundle, with "friend_id" set to the id and "friend_type" set to 1.
 */
package com.alipay.android.substitute.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.framework.service.ext.contact.ContactAccount;
import com.alipay.mobile.framework.service.ext.contact.NextOperationCallback;

import java.util.List;

/**
 * 选择手机号码的回调
 *
 */
final class MobileRecordCallback implements NextOperationCallback {
    final SocialBizHelper.ChannelCallback callback;
    final SocialBizHelper helper;

    MobileRecordCallback(SocialBizHelper helper, SocialBizHelper.ChannelCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final boolean handleNextOperation(int action, Activity activity, View view, List<ContactAccount> list) {
        // Only action 1 with a non-empty list is handled. Any other action, or an empty list,
        // returns false without calling the callback.
        if (action == 1 && list.size() != 0) {
            ContactAccount contactAccount = list.get(0);
            // A null first entry still calls the callback, with an empty friend_id.
            String userId = "";
            if (contactAccount != null) {
                userId = contactAccount.getUserId();
            }
            Bundle bundle = new Bundle();
            bundle.putString("friend_id", userId);
            bundle.putInt("friend_type", 1);
            if (this.callback != null) {
                callback.onResult(bundle);
            }
            return true;
        }
        return false;
    }
}
