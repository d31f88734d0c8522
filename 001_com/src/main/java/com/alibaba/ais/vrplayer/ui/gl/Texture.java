package com.alibaba.ais.vrplayer.ui.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A texture builder.
 */
@Deprecated
public class Texture extends ATexture {

    /**
     * Bitmap to upload.
     */
    private volatile Bitmap bitmap;

    /**
     * tell GL thread we're need to upload a fresh bitmap.
     */
    private boolean uploadPending;

    /**
     * Construct a Texture with bitmap.
     *
     * @param name   Texture name.
     * @param bitmap Texture bitmap.
     */
    public Texture(String name, Bitmap bitmap) {
        super(name);
        this.bitmap = bitmap;
    }

    @Override
    protected final int create() {
        //tell GL thread we need upload texture.
        uploadPending = true;
        if (bitmap == null) {
            return super.create();
        }
        int handle = super.create();
        GLES20.glBindTexture(target, handle);
        // A full upload allocates storage at the bitmap's size.
        GLUtils.texImage2D(target, 0, bitmap, 0);
        uploadPending = false;
        GLES20.glBindTexture(target, 0);
        return handle;
    }

    @Override
    protected final void onRefresh(int handle) {
        // Read once, so the null check and the upload use the same bitmap.
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }
        GLES20.glBindTexture(target, handle);
        // texSubImage2D only works on storage that is already allocated and large enough, so the
        // first upload must use texImage2D.
        if (uploadPending) {
            GLUtils.texImage2D(target, 0, bitmap, 0);
            uploadPending = false;
        } else {
            GLUtils.texSubImage2D(target, 0, 0, 0, bitmap);
        }
        GLES20.glBindTexture(target, 0);
    }
}
