package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import android.graphics.Bitmap;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

/**
 * Reworks a loaded bitmap before it is shown and cached; the key tells cached results of different plugins apart.
 */
public interface ImageWorkerPlugin {

    String getPluginKey();

    Bitmap process(APMultimediaTaskModel task, Bitmap bitmap);
}
