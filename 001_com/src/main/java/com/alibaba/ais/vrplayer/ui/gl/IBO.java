/*
 * Holds a short index array and uploads it into a GL element array buffer the first time a handle
 * is requested on the current surface; the buffer is deleted through glDeleteBuffers.
 */
package com.alibaba.ais.vrplayer.ui.gl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A Index Buffer Object.
 */
public class IBO extends LazyOpenGLObject {

    /**
     * Index count.
     */
    public final int indexCount;

    /**
     * index data.
     */
    private final short[] indices;

    /**
     * Construct a IBO.
     *
     * @param indices index data.
     */
    public IBO(short[] indices) {
        this.indices = indices;
        indexCount = this.indices.length;
    }

    @Override
    protected final int create() {
        // Byte size is 16 bits per index divided by 8, so 3 indices take 6 bytes; native byte
        // order matches what GL reads, and position(0) rewinds after put so the upload starts at
        // the first index.
        Buffer buffer = ByteBuffer.allocateDirect((Short.SIZE * indices.length) / Byte.SIZE) //
                .order(ByteOrder.nativeOrder()) //
                .asShortBuffer() //
                .put(indices) //
                .position(0);
        int[] handles = new int[1];
        GLES20.glGenBuffers(1, handles, 0);
        int handle = handles[0];
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, handle);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, (Short.SIZE * indices.length) / Byte.SIZE,
                buffer, GLES20.GL_STATIC_DRAW);
        // Unbinding leaves no element array buffer bound for later draw code.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        return handle;
    }

    @Override
    protected final String deleteFunctionName() {
        return "glDeleteBuffers";
    }
}
