/*
 * Relays one diagnose task's outcome to its UserDiagnostician, tagging the report with the task
 * captured at construction.
 */
package com.alipay.mobile.logmonitor.util;

final class DiagnoseTaskCallbackForwarder2 implements DiagnoseTaskCallback {
    final UserDiagnostician diagnostician;
    final UserDiagnostician.DiagnoseTask task;

    DiagnoseTaskCallbackForwarder2(UserDiagnostician diagnostician, UserDiagnostician.DiagnoseTask task) {
        this.diagnostician = diagnostician;
        this.task = task;
    }

    @Override
    public final void onSuccess() {
        // A success always carries RESULT_SUCCESS and no message.
        this.diagnostician.onTaskResult(this.task, UploadConstants$Code.RESULT_SUCCESS, null);
    }

    @Override
    public final void onFailure(UploadConstants$Code failOutCode, String message) {
        // The caller's code and message are forwarded as given.
        this.diagnostician.onTaskResult(this.task, failOutCode, message);
    }
}
