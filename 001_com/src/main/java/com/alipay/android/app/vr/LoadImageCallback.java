package com.alipay.android.app.vr;

import android.graphics.Bitmap;

/**
 * Hears an image loaded for the VR screens.
 */
public interface LoadImageCallback {
    void onImageLoaded(Bitmap bitmap);
}
