package com.alipay.mobile.socialwidget.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.service.ServiceDescription;

/**
 * The image service the social pages look up, which no part provides yet: it shows the default
 * image. meta() registers it.
 */
public class ImageServiceFixture extends MultimediaImageService {

    public static BaseMetaInfo meta() {
        return new BaseMetaInfo() {
            {
                ServiceDescription image = new ServiceDescription();
                image.setInterfaceClass(MultimediaImageService.class.getName());
                image.setClassName(ImageServiceFixture.class.getName());
                addService(image);
            }
        };
    }

    @Override
    public void loadImage(String url, ImageView view, Drawable defaultDrawable, String business) {
        view.setImageDrawable(defaultDrawable);
    }

    @Override
    public void loadImage(String url, ImageView view, String business) {
    }

    @Override
    public void loadImage(String url, APImageDownLoadCallback callback, ImageWorkerPlugin plugin) {
    }

    @Override
    public void loadOriginalImage(String url, ImageView view, Drawable defaultDrawable, APImageDownLoadCallback callback) {
        view.setImageDrawable(defaultDrawable);
    }

    @Override
    public Bitmap loadCacheBitmap(APCacheBitmapReq req) {
        return null;
    }

    @Override
    public void optimizeView(AbsListView view, AbsListView.OnScrollListener listener) {
    }
}
