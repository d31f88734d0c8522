package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Loads images by url into views or callbacks, with a bitmap cache.
 */
public abstract class MultimediaImageService extends ExternalService {

    /** Loads url into view, showing defaultDrawable until it is there. */
    public abstract void loadImage(String url, ImageView view, Drawable defaultDrawable, String business);

    public abstract void loadImage(String url, ImageView view, String business);

    /** Downloads url, reworked by plugin (may be null), and reports to callback. */
    public abstract void loadImage(String url, APImageDownLoadCallback callback, ImageWorkerPlugin plugin);

    /** Loads url at its original size into view, reporting to callback. */
    public abstract void loadOriginalImage(String url, ImageView view, Drawable defaultDrawable, APImageDownLoadCallback callback);

    /** The cached bitmap of the request, or null. */
    public abstract Bitmap loadCacheBitmap(APCacheBitmapReq req);

    /** Pauses loading while the list flings; listener (may be null) still hears the scrolls. */
    public abstract void optimizeView(AbsListView view, AbsListView.OnScrollListener listener);
}
