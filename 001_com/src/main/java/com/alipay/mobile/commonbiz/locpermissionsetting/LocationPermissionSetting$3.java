package com.alipay.mobile.commonbiz.locpermissionsetting;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Download callback for the dialog image; errors and progress are ignored, leaving the bundled
 * logo.
 */
final class LocationPermissionSetting$3 implements APImageDownLoadCallback {
    final AUImageDialog dialog;

    LocationPermissionSetting$3(AUImageDialog aUImageDialog) {
        this.dialog = aUImageDialog;
    }

    public final void onError(APImageDownloadRsp aPImageDownloadRsp, Exception exception) {
    }

    public final void onProcess(String str, int i) {
    }

    public final void onSucc(APImageDownloadRsp aPImageDownloadRsp) {
        final String sourcePath = aPImageDownloadRsp.getSourcePath();
        LoggerFactory.getTraceLogger().info("LocationPermissionSetting", "downoad success imagePath=" + sourcePath);
        // Posts to the dialog's handler to get back onto its thread; the posted task does nothing.
        this.dialog.mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
