/*
 * Handles the low-storage dialog's positive button. It launches the app with the given id through
 * the MicroApplicationContext held by StorageLowDialogTask, passing null for the other two
 * arguments.
 */
package com.alipay.android.phone.businesscommon.receiver;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.commonui.widget.APNoticePopDialog;

final class StorageDialogPositiveListener implements APNoticePopDialog.OnClickPositiveListener {
    final StorageLowDialogTask task;

    StorageDialogPositiveListener(StorageLowDialogTask storageLowDialogTask) {
        this.task = storageLowDialogTask;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final void onClick() {
        this.task.context.startApp(null, "20000775", null);
    }
}
