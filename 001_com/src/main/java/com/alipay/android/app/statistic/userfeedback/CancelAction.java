package com.alipay.android.app.statistic.userfeedback;

import android.content.DialogInterface;

/**
 * "Cancel" on the screenshot feedback dialog: the dialog just closes.
 */
final class CancelAction implements DialogInterface.OnClickListener {
    final UserFeedBackUtil feedBackUtil;

    CancelAction(UserFeedBackUtil util) {
        this.feedBackUtil = util;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
