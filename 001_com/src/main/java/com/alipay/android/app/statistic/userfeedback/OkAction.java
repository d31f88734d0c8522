package com.alipay.android.app.statistic.userfeedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alipay.android.app.util.LogUtils;

import java.io.File;

/**
 * "Feedback" on the screenshot dialog: the screenshot goes out for feedback with the cash desk's
 * feedback tag as its text.
 */
final class OkAction implements DialogInterface.OnClickListener {
    final UserFeedBackUtil feedBackUtil;
    final String path;

    OkAction(UserFeedBackUtil util, String path) {
        this.feedBackUtil = util;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (feedBackUtil.activity == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, feedBackUtil.buildFeedbackTag());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        try {
            feedBackUtil.activity.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
