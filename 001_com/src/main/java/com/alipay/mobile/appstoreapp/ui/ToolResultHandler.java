/*
 * Completes a tool RPC on the UI thread. A false result shows a toast with the stage message, and
 * the progress dialog is dismissed after both outcomes.
 */
package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.openplatform.R;

final class ToolResultHandler implements Runnable {
    final boolean success;
    final RpcStageTask task;

    ToolResultHandler(RpcStageTask paramRpcStageTask, boolean paramBoolean) {
        this.task = paramRpcStageTask;
        this.success = paramBoolean;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        if (!this.success)
            this.task.activity.toast(this.task.activity.getString(R.string.openplatform_tool_stage_toast), 0);
        this.task.activity.dismissProgressDialog();
    }
}
