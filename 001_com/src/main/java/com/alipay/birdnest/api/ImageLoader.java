/*
 * Declares the image-loading contract the engine depends on. It has a call that returns a Drawable
 * for a local image, a void call that loads an image into a given view with caching, layout and
 * extra options, and a cache purge taking an integer level.
 */
package com.alipay.birdnest.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.alipay.android.app.template.FBResourceClient;

/**
 * 图片加载接口
 * 
 */
public interface ImageLoader {

    Drawable loadLocalDrawable(BirdNestEngine.ResourceProvider resourceProvider,
            Context context, String imageUrl, String packageName,
            int[] size, boolean async, View view,
            boolean keepAspect, boolean fromLocal);

    /**
     * Returns nothing, so any result has to reach the caller through the passed view or layout
     * listener.
     */
    void loadImage(BirdNestEngine engine, View view,
            String imageUrl, String packageName, int[] size,
            boolean async, String imageType, String options,
            int defaultResId, boolean ignoreCache,
            ImageLoader.ILayoutListener layoutListener,
            FBResourceClient resourceClient, Bundle extras);

    void clearCache(int level);

    /** Hears when a loaded image changed the view's size. */
    interface ILayoutListener {
    }
}
