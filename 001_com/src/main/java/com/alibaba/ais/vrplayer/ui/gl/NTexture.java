/*
 * Texture whose pixels come from a Callable producing TextureData. getHandle first lets the base
 * class create or refresh the GL texture; create and onRefresh call startLoad, which, since async
 * is false, runs the loader on the calling thread into pendingData. getHandle then uploads any
 * pending data, reallocating storage when the size differs from the last upload and updating in
 * place otherwise, and returns -1 until something has been uploaded.
 */
package com.alibaba.ais.vrplayer.ui.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.AsyncTask;

import com.alibaba.ais.vrplayer.util.VRLog;

import java.nio.Buffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A texture builder.
 */
public class NTexture extends ATexture {

    /**
     * Single shared worker thread, so background loads from all NTexture instances run one after
     * another.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * release bitmap after texture upload to GPU.
     */

    final private boolean recycleAfterUpload;

    /**
     * Holds only the width and height of the last upload, used to choose between reallocation and
     * sub-image update.
     */
    private TextureData uploadedData;

    /**
     * loader.
     */
    private Callable<TextureData> loader;

    /**
     * Whether to load image asynchronously.
     */
    private final boolean async;

    AsyncTask<Void, Void, Void> loadTask;

    /**
     * Volatile because FetchTask writes it from a background thread while getHandle reads it.
     */
    volatile TextureData pendingData;

    /**
     * Construct a NTexture with bitmap.
     *
     * @param name      Texture name.
     * @param loader    A texture data generator.
     */
    public NTexture(String name, Callable<TextureData> loader) {
        super(name);
        this.loader = loader;
        async = false;
        recycleAfterUpload = true;
    }

    private void startLoad() {
        if (!async) {
            pendingData = loadData();
            return;
        }
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = new FetchTask(this).executeOnExecutor(executor);
    }

    final TextureData loadData() {
        try {
            TextureData data = loader.call();
            // A result with a buffer is used as is; otherwise the bitmap is rewrapped so width and
            // height are read from it.
            if (data.buffer != null) {
                return data;
            }
            return new TextureData(data.bitmap);
        } catch (Exception e) {
            VRLog.logException("NTexture.fetchBitmapSync.error", e);
            return null;
        }
    }

    @Override
    protected final int create() {
        // Resets and loads only when no task is in flight, a cancelled task counting as none;
        // dropping uploadedData makes the first upload into the new texture reallocate.
        if (loadTask == null || loadTask.isCancelled()) {
            pendingData = null;
            uploadedData = null;
            startLoad();
        }
        return super.create();
    }

    @Override
    protected final void onRefresh(int handle) {
        startLoad();
    }

    @Override
    public final int getHandle() {
        int handle = super.getHandle();
        final TextureData d = pendingData;
        boolean hasNewData = (d != null);
        boolean hasUploadedData = (uploadedData != null);
        if (!hasNewData && !hasUploadedData) {
            //no data, no handle
            return -1;
        } else if (!hasNewData) {
            //no new data, return old data
            return handle;
        }
        int oldWidth = (uploadedData == null) ? 0 : uploadedData.width;
        int oldHeight = (uploadedData == null) ? 0 : uploadedData.height;
        final int newWidth = pendingData.width;
        final int newHeight = pendingData.height;

        GLES20.glBindTexture(target, handle);
        // Example: the first upload compares against 0x0, so a 512x256 bitmap is allocated with
        // upload; a later 512x256 bitmap goes through texSubImage2D into the existing storage.
        if (newWidth != oldWidth || newHeight != oldHeight) {
            //texture size changes, re-allocate
            pendingData.upload(target);
        } else if (pendingData.bitmap != null) {
            GLUtils.texSubImage2D(target, 0, 0, 0, pendingData.bitmap);
        } else {
            //reuse allocated texture
            GLES20.glTexSubImage2D(target, 0, 0, 0, //
                    pendingData.width, pendingData.height, //
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pendingData.buffer);
        }
        GLES20.glBindTexture(target, 0);
        if (recycleAfterUpload) {
            // d is the same object read into pendingData above; recycling frees its bitmap, since
            // recycleAfterUpload is always true here.
            d.recycle();
        }
        pendingData = null;
        // Only the dimensions are kept, so the next upload can compare sizes without holding the
        // recycled bitmap.
        uploadedData = new TextureData(newWidth, newHeight);
        return handle;
    }

    public static class TextureData {

        private final Bitmap bitmap;
        private final Buffer buffer;
        private final int width;
        private final int height;

        private TextureData(int width, int height) {
            this.width = width;
            this.height = height;
            this.buffer = null;
            this.bitmap = null;
        }

        public TextureData(Bitmap bitmap) {
            this.buffer = null;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.bitmap = bitmap;
        }

        protected final void recycle() {
            if (bitmap == null) {
                return;
            }
            bitmap.recycle();
        }


        /**
         * Writes into whichever texture is currently bound, so the caller must bind it first.
         */
        protected final void upload(int target) {
            if (bitmap != null) {
                //recall texImage2D for texture size changes
                GLUtils.texImage2D(target, 0, bitmap, 0);
            } else {
                //insure width and height match buffer size and allocate new memory
                GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            }
        }
    }
}
