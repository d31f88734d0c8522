/*
 * Stands in for android-query's BitmapAjaxCallback (an image loader of an outside library): only
 * its process-wide bitmap memory cache, which the client clears when memory runs low.
 */
package com.androidquery.callback;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class BitmapAjaxCallback {

    private static final Map<String, Bitmap> sMemoryCache = new HashMap<String, Bitmap>();

    public static void clearCache() {
        synchronized (sMemoryCache) {
            sMemoryCache.clear();
        }
    }
}
