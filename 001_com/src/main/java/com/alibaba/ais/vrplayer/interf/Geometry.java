/*
 * Base for drawable shapes that holds one GLES 2.0 program and the attribute and uniform locations
 * its draws use. A subclass builds the program with loadProgram, which also makes it current, then
 * looks up locations with bindAttributes, bindTextureSamplers or bindBlendUniforms. Those lookups
 * read the program field, so they must follow loadProgram. Vertex data goes to GPU buffers through
 * uploadBuffers and is wired to the stored attribute locations by bindInterleavedBuffers or
 * bindSeparateBuffers. All calls need a current GL context.
 */
package com.alibaba.ais.vrplayer.interf;

import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.impl.base.GLCommon;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class Geometry {
    private static final String tag = GLCommon.class.getSimpleName();
    /**
     * Each location stays 0 until the matching bind method fills it in.
     */
    protected int positionLocation = 0;
    protected int texCoordLocation = 0;
    protected int stMatrixLocation = 0;
    protected int mvpMatrixLocation = 0;
    protected int texSamplerLocation = 0;
    protected int texSampler0Location = 0;
    protected int texSampler1Location = 0;
    protected int blendRatioLocation = 0;
    protected int alphaRatioLocation = 0;
    protected int program;
    protected int spareHandle;

    /**
     * Returns a shader handle, or 0 if GL could not create one or compilation failed; a failed
     * shader is deleted before returning.
     */
    private static int compileShader(int shaderType, String shaderSource) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderSource);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                shader = 0;
                new StringBuilder("Could not compile shader ").append(shaderType).append(":").append(info);
            }
        }
        return shader;
    }

    /**
     * Returns a linked program handle or 0. If either shader fails to compile, it returns before
     * any program is created; if linking fails, the program is deleted.
     */
    public static int linkProgram(String vertexSource, String fragmentSource) {

        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLCommon.checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            GLCommon.checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Fills buffers[0] with vertex data and buffers[1] with indices, so buffers needs at least two
     * slots. Byte sizes are element counts times 4 for floats and 2 for shorts, so 100 floats
     * upload 400 bytes. Both buffers are left bound.
     */
    public static void uploadBuffers(int[] buffers, float[] vertexData, short[] indexData, FloatBuffer vertexBuffer, ShortBuffer indexBuffer) {
        GLES20.glGenBuffers(buffers.length, buffers, 0);
        GLCommon.checkGlError("glGenbuffer error");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexData.length * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
    }

    /**
     * Expects five floats per vertex, position xyz then texture uv: the stride is 20 bytes (5 ×
     * 4), and uv starts at byte 12, after the three position floats.
     */
    public final void bindInterleavedBuffers(int[] buff) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buff[0]);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buff[1]);
    }

    /**
     * Enables the vPosition and texCoord arrays and reads the uMVPMatrix and uSTMatrix locations.
     * texSampler is set to texture unit 0 only when the shader declares it, since
     * glGetUniformLocation returns -1 otherwise. The program must already be in use for
     * glUniform1i to apply to it.
     */
    public void bindAttributes() {
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLCommon.checkGlError("glEnableVertexAttribArray vPosition");

        texCoordLocation = GLES20.glGetAttribLocation(program, "texCoord");
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLCommon.checkGlError("glEnableVertexAttribArray v_texcoord");

        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GLCommon.checkGlError("glGetUniformLocation of uMVPMatrix");
        stMatrixLocation = GLES20.glGetUniformLocation(program, "uSTMatrix");
        GLCommon.checkGlError("glGetUniformLocation of uSTMatrix");
        texSamplerLocation = GLES20.glGetUniformLocation(program, "texSampler");
        if (texSamplerLocation != -1) {
            GLES20.glUniform1i(texSamplerLocation, 0);
        }

    }

    /**
     * If linking fails, program becomes 0 and glUseProgram is skipped.
     */
    public final void loadProgram(String vertexShader, String fragmentShader) {
        program = linkProgram(vertexShader, fragmentShader);
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
    }

    /**
     * Positions come tightly packed as 3 floats from buff[0], texture coordinates as 2 floats from
     * buff[2], and indices from buff[1]; the array buffer left bound afterwards is buff[2].
     */
    public final void bindSeparateBuffers(int[] buff) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buff[0]);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buff[1]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buff[2]);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);

    }

    /**
     * Ties texSampler0 to texture unit 0 and texSampler1 to unit 1, for shaders that sample two
     * textures.
     */
    public final void bindTextureSamplers() {
        texSampler0Location = GLES20.glGetUniformLocation(program, "texSampler0");
        GLCommon.checkGlError("get uniform location of texsampler0");
        GLES20.glUniform1i(texSampler0Location, 0);
        GLCommon.checkGlError("glUniform1i of texSampler0");

        texSampler1Location = GLES20.glGetUniformLocation(program, "texSampler1");
        GLCommon.checkGlError("get uniform location of texsampler1");
        GLES20.glUniform1i(texSampler1Location, 1);
        GLCommon.checkGlError("glUniform1i of texSampler1");
    }

    /**
     * Only records the two locations; no uniform values are uploaded here.
     */
    public final void bindBlendUniforms() {
        blendRatioLocation = GLES20.glGetUniformLocation(program, "blendRatio");
        GLCommon.checkGlError("get uniform location of blendRatio");
        alphaRatioLocation = GLES20.glGetUniformLocation(program, "alphaRatio");
        GLCommon.checkGlError("get uniform location of alphaRatio");
    }


}
