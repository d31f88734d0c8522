/*
 * Receives the outcome of loading a push notice's picture and shows the notice through a new
 * PushNoticeShower. Each callback acts only when its path matches the task's picUrl, ignoring
 * case, so results for other images are dropped. Cancel and failure clear the downloading flag and
 * show the notice with a null bitmap. Success first draws the image into a Bitmap and shows the
 * notice with it.
 */
package com.alipay.mobile.rome.pushservice.integration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonbiz.image.ImageWorkerCallback;
import com.alipay.mobile.rome.pushservice.log.PushLogger;

public class PushImageCallback implements ImageWorkerCallback {
    public static final String TAG = ("AlipayPush_" + PushImageCallback.class.getSimpleName());
    private Context context;
    private NoticeContent task;

    public PushImageCallback(Context context, NoticeContent task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void onCancel(String path) {
        LoggerFactory.getTraceLogger().warn(TAG, "onCancel  path=" + path);
        if (this.task.extInfo.imageInfo.picUrl.equalsIgnoreCase(path)) {
            // Marks the download as over before the notice is shown with a null bitmap.
            this.task.extInfo.downloading = false;
            new PushNoticeShower(this.context, this.task).showMsg(null);
        }
    }

    @Override
    public void onFailure(String path, int errorCode, String msg) {
        LoggerFactory.getTraceLogger().warn(TAG, "onFailure  path=" + path + ", code=" + errorCode + ", msg=" + msg);
        if (this.task.extInfo.imageInfo.picUrl.equalsIgnoreCase(path)) {
            this.task.extInfo.downloading = false;
            new PushNoticeShower(this.context, this.task).showMsg(null);
        }
    }

    @Override
    public void onProgress(String path, double progress) {
    }

    @Override
    public void onStart(String path) {
        if (PushLogger.isEnabled()) {
            PushLogger.log(3, "onStart  path=" + path);
        }
    }

    @Override
    public void onSuccess(String path, BitmapDrawable drawable) {
        if (PushLogger.isEnabled()) {
            PushLogger.log(3, "onSuccess  path=" + path);
        }
        if (this.task.extInfo.imageInfo.picUrl.equalsIgnoreCase(path)) {
            PushNoticeShower noticeShower = new PushNoticeShower(this.context, this.task);
            if (PushLogger.isEnabled()) {
                PushLogger.log(4, "drawable2Bitmap drawable-width=" + drawable.getIntrinsicWidth() + ", drawable-height=" + drawable.getIntrinsicHeight());
            }
            // Opacity -1 is PixelFormat.OPAQUE, so fully opaque images get the alpha-free RGB_565
            // format and all others get ARGB_8888. The bitmap takes the drawable's intrinsic size,
            // so a 120x80 drawable gives a 120x80 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before drawing, or the drawable would render at whatever bounds
            // it already had instead of filling the bitmap.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            noticeShower.showMsg(bitmap);
        }
    }
}
