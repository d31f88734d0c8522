/*
 * Worker task for the tool activity. It sends the activity's stage codes through
 * AppManageService.getRpcForTool, then posts the boolean result to ToolResultHandler on the UI
 * thread.
 */
package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;

final class RpcStageTask implements Runnable {
    final OpenplatformToolActivity activity;

    RpcStageTask(OpenplatformToolActivity paramOpenplatformToolActivity) {
        this.activity = paramOpenplatformToolActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        boolean bool = this.activity.appManageService.getRpcForTool(this.activity.stageCodes);
        // Results go through runOnUiThread because the handler touches a toast and a dialog.
        this.activity.runOnUiThread(new ToolResultHandler(this, bool));
    }
}
