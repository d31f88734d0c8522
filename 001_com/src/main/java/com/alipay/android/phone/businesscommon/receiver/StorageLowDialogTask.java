/*
 * Runs on the main looper after StorageCleanCheckTask posts it. It builds the low-storage notice
 * dialog on the given top activity, with a title, a message and two button labels, and wires the
 * positive button to StorageDialogPositiveListener. Because it runs after the check, it checks the
 * activity again for the destroyed state (API 17 and up) and the finishing state before show().
 * Any throwable from show() is logged rather than thrown.
 */
package com.alipay.android.phone.businesscommon.receiver;

import android.app.Activity;
import android.os.Build;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APNoticePopDialog;
import com.alipay.mobile.framework.MicroApplicationContext;

final class StorageLowDialogTask implements Runnable {
    final Activity activity;
    final MicroApplicationContext context;
    final StorageCleanCheckTask task;

    StorageLowDialogTask(StorageCleanCheckTask storageCleanCheckTask, Activity topActivity, MicroApplicationContext microApplicationContext) {
        this.task = storageCleanCheckTask;
        this.activity = topActivity;
        this.context = microApplicationContext;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        APNoticePopDialog aPNoticePopDialog = new APNoticePopDialog(this.activity, "存储卡空间不足", "你的手机存储卡剩余空间不足，可能会影响到支付宝正常收发语音，图片及视频等。请及时删除手机上不常用的应用或文件，也可立即清理支付宝的存储空间。", "空间清理", "忽略");
        aPNoticePopDialog.setPositiveListener(new StorageDialogPositiveListener(this));
        if ((Build.VERSION.SDK_INT < 17 || !this.activity.isDestroyed()) && !this.activity.isFinishing()) {
            try {
                aPNoticePopDialog.show();
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("Clean", th);
            }
        }
    }
}
