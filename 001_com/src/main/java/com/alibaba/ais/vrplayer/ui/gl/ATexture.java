package com.alibaba.ais.vrplayer.ui.gl;

import android.opengl.GLES20;

/**
 * Define where is the texture should be loaded.
 * Currently only support 2D texture.
 */
public abstract class ATexture extends LazyOpenGLObject {

    /**
     * Texture name
     */
    public final String name;

    /**
     * The texture target, always GL_TEXTURE_2D.
     */
    protected final int target;

    /**
     * Construct a ATexture.
     *
     * @param name texture name.
     */
    public ATexture(String name) {
        this.name = name;
        target = GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected int create() {
        int[] handles = new int[1];
        GLES20.glGenTextures(1, handles, 0);
        int handle = handles[0];
        GLES20.glBindTexture(target, handle);
        // With NEAREST as the minifying filter the texture needs no mipmaps to be complete. The
        // default minifying filter samples mipmaps, so a single uploaded level would sample as
        // black.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // OpenGL ES 2.0 only allows non-power-of-two textures with CLAMP_TO_EDGE wrapping and a
        // non-mipmap filter.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbind so that later texture calls cannot change this texture's state.
        GLES20.glBindTexture(target, 0);
        return handle;
    }

    @Override
    protected final String deleteFunctionName() {
        return "glDeleteTextures";
    }
}
