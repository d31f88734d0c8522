/*
 * NTexture subclass that adds a class-wide releaseBitmap, which recycles the bitmap in the static
 * holder, if one is set, and then clears the holder.
 */
package com.alibaba.ais.vrplayer.ui.gl;

import android.graphics.Bitmap;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

public class ViewTexture extends NTexture {

    private static volatile BitmapHolder holder;
    private static final BlockingQueue<String> queue = new ArrayBlockingQueue<String>(1);

    public ViewTexture(String name, Callable<TextureData> loader) {
        super(name, loader);
    }

    public static void releaseBitmap() {
        // Returns at once when no holder is set, so a second call does nothing.
        if(holder == null) return;
        holder.bitmap.recycle();
        holder = null;

    }
    
    private static final class BitmapHolder {
        private Bitmap bitmap;
    }

}
