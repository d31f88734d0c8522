/*
 * Keeps a float array in a direct native-order buffer, uploads it into a GL array buffer on the
 * first handle request for the surface, and re-sends the whole array with glBufferSubData when
 * markDirty precedes getHandle.
 */
package com.alibaba.ais.vrplayer.ui.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A Vertex Buffer Object builder.
 */
public class VBO extends LazyOpenGLObject {

    private final float[] data;
    private final int usage;
    private FloatBuffer buffer;

    public VBO(float[] data) {
        this(data, GLES20.GL_STATIC_DRAW);
    }

    /**
     * Construct a VBO.
     *
     * @param data     VBO data.
     * @param drawType Buffer usage.
     */
    public VBO(float[] data, int drawType) {
        this.data = data;
        usage = drawType;
        // Float.SIZE is 32 bits, so 4 floats need 16 bytes; this buffer is built once and reused
        // by every refresh.
        buffer = (FloatBuffer) ByteBuffer.allocateDirect((Float.SIZE * data.length) / Byte.SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(data).position(0);
    }

    @Override
    protected final int create() {
        int[] handles = new int[1];
        GLES20.glGenBuffers(1, handles, 0);
        int handle = handles[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, (Float.SIZE * data.length) / Byte.SIZE,
                buffer, usage);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return handle;
    }

    @Override
    protected final String deleteFunctionName() {
        return "glDeleteBuffers";
    }

    @Override
    protected final void onRefresh(int handle) {
        // Copying the array again picks up any changes made to it since the last upload; rewind
        // resets the position so GL reads from the first float.
        buffer.position(0);
        buffer.put(data);
        buffer.rewind();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, handle);
        // The sub-data update reuses the storage create allocated, which only works because the
        // array length never changes.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, (Float.SIZE * data.length) / Byte.SIZE,
                buffer);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
