/*
 * Draws a four-point polyline in a solid color with OpenGL ES 2.0. The constructor packs four
 * points into a twelve-float array and direct native-order buffers. setup() must then run on the
 * GL thread to compile the shaders, look up locations, upload the vertex and index data and bind
 * it. Only after that can draw() render with a caller-supplied MVP matrix, and the loop flag picks
 * between a closed outline and two separate segments.
 */
package com.alibaba.ais.vrplayer.impl.base;

import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.interf.Geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Line extends Geometry {


    /**
     * When true, draw() uses GL_LINE_LOOP over indices 0..3, giving a closed four-sided outline;
     * when false, GL_LINES pairs them as 0–1 and 2–3.
     */
    public boolean             loop;

    private final String       tag2         = Line.class.getSimpleName();

    /**
     * Buffer ids filled by uploadBuffers: bindBuffers binds [0] as the vertex array and [1] as the
     * index array.
     */
    private int[]              buffers      = new int[2];

    /**
     * Twelve floats, three coordinates for each of the four points, matching the 12-byte stride in
     * bindBuffers.
     */
    private float[]            vertices     = new float[12];
    private short[]            indices      = new short[]{
            0, 1, 2, 3
    };

    private FloatBuffer        vertexBuffer;
    private ShortBuffer        indexBuffer;
    private int                indexCount;
    /**
     * RGBA, opaque red by default, sent to the color uniform on each draw.
     */
    private float[]            color        = new float[] { 1.0f, 0.0f, 0.0f, 1.0f };
    private int                colorLocation= 0;

    public Line(float[][] vpair){
        super();

        this.loop             = true;

        this.vertexBuffer     = ByteBuffer   .allocateDirect(    vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.indexBuffer      = ByteBuffer   .allocateDirect(    indices .length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        this.indexCount       = indices.length;

        // Each point array is placed right after the previous ones, so four arrays of three floats
        // fill the twelve slots exactly; longer arrays would run past the end and throw.
        copyFloats(vpair[0], vertices, 0);
        copyFloats(vpair[1], vertices, vpair[0].length);
        copyFloats(vpair[2], vertices, vpair[0].length + vpair[1].length);
        copyFloats(vpair[3], vertices, vpair[0].length + vpair[1].length + vpair[2].length);

        // Resetting position to 0 after put lets the buffer be read from its start when uploaded.
        vertexBuffer.put(vertices)     .position(0);
        indexBuffer .put(indices )     .position(0);

        loop = true;
    }

    private static void copyFloats(float[] from, float[] to, int offset){
        for (int i = 0; i < from.length; i++) {
            to[offset + i] = from[i];
        }
    }

    private void bindBuffers(){
        GLES20.glBindBuffer           (GLES20.GL_ARRAY_BUFFER, buffers[0]);
        // Three floats per vertex, stride 12 bytes, offset 0 into the bound array buffer.
        GLES20.glVertexAttribPointer  (positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glBindBuffer           (GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
    }

    public final void setup(){
        loadProgram("precision mediump float;" +
                "uniform mat4 uMVPMatrix;" +
                "attribute vec4 vPosition;"  +
                "void main() { gl_Position = uMVPMatrix * vPosition;}",
                "#extension GL_OES_EGL_image_external : require\n"+
                        "precision mediump float;\n"+
                        "uniform vec4  color;\n" +
                        "void main() {\n"+
                        "  gl_FragColor = color;\n"+
                        "}\n");

        // Locations must be looked up before bindBuffers passes positionLocation to
        // glVertexAttribPointer.
        bindAttributes();
        uploadBuffers         (buffers, vertices, indices, vertexBuffer, indexBuffer);
        bindBuffers();
    }

    public final void draw(final float[] mvpMatrix) {
        GLCommon.checkGlError     ("before draw line error");

        // The program and buffers are bound again on each call, so drawing does not depend on what
        // other geometry left bound.
        GLES20.glUseProgram(program);

        bindBuffers();

        GLES20.glLineWidth(10.0f);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform4f(colorLocation, color[0] , color[1], color[2], color[3]);
        if(loop){
            GLES20.glDrawElements(GLES20.GL_LINE_LOOP, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        }else{
            GLES20.glDrawElements(GLES20.GL_LINES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        }

        GLCommon.checkGlError("draw line error");
    }

    @Override
    public final void bindAttributes() {
        positionLocation    = GLES20.glGetAttribLocation (program, "vPosition");
        GLES20.glEnableVertexAttribArray (positionLocation);
        GLCommon.checkGlError("glEnableVertexAttribArray vPosition");

        mvpMatrixLocation   = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLCommon.checkGlError("glGetUniformLocation of uMVPMatrix");

        stMatrixLocation    = GLES20.glGetUniformLocation(program, "uSTMatrix");
        GLCommon.checkGlError("glGetUniformLocation of uSTMatrix");

        // colorLocation stays 0 until this lookup, so draw() needs setup() to have run first.
        colorLocation       = GLES20.glGetUniformLocation(program, "color");
    }

}
