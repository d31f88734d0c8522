/*
 * Handles a tap on an item in a result dialog. It logs the index and closes the dialog. Only for
 * index 0 does it URL-decode the stored URL as UTF-8 and open it with an ACTION_VIEW intent
 * started from the given activity.
 */
package com.alipay.android.substitute.channels;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.android.app.util.LogUtils;
import com.alipay.mobile.antui.dialog.AUOperationResultDialog;

import java.net.URLDecoder;

final class SchemeClickListener implements AUOperationResultDialog.OnItemClickListener {
    final String url;
    final Activity activity;
    final SocialChannelActivity channelActivity;
    final AUOperationResultDialog dialog;

    SchemeClickListener(SocialChannelActivity socialChannelActivity,
                        AUOperationResultDialog aUOperationResultDialog, String str, Activity activity) {
        this.channelActivity = socialChannelActivity;
        this.dialog = aUOperationResultDialog;
        this.url = str;
        this.activity = activity;
    }

    public final void onItemClick(int i) {
        LogUtils.a(1, "PersonalChatMsgActivity_", "index onclick = " + i);
        // The dialog is dismissed before the index is checked, so tapping any item closes it, not
        // only index 0.
        this.dialog.dismiss();
        if (i == 0) {
            LogUtils.a(1, "PersonalChatMsgActivity_", "scheme to merchant");
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(URLDecoder.decode(this.url, "UTF-8")));
                intent.setAction("android.intent.action.VIEW");
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the target opens in its own task.
                intent.addFlags(268435456);
                this.activity.startActivity(intent);
            } catch (Throwable th) {
                LogUtils.a(1, "PersonalChatMsgActivity_", "URLDecode error:" + th.getMessage());
            }
        }
    }
}
