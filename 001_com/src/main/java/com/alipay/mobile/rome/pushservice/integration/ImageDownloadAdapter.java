/*
 * Image-download callback tied to the PushNoticeShower passed in at construction. Its error,
 * progress and success methods have empty bodies, so each download event is received and nothing
 * further happens.
 */
package com.alipay.mobile.rome.pushservice.integration;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;

final class ImageDownloadAdapter implements APImageDownLoadCallback {
    final PushNoticeShower owner;

    ImageDownloadAdapter(PushNoticeShower pushNoticeShower) {
        this.owner = pushNoticeShower;
    }

    public final void onError(APImageDownloadRsp aPImageDownloadRsp, Exception exception) {
    }

    public final void onProcess(String str, int i) {
    }

    public final void onSucc(APImageDownloadRsp aPImageDownloadRsp) {
    }
}
