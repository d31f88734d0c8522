/*
 * Renders into an offscreen texture and then draws that texture as a full-screen quad with OpenGL
 * ES 2.0. A single static Quad built by the private constructor owns the interleaved vertex and
 * index data, and every public Quad reuses that instance's arrays and buffer ids.
 * createFramebuffer() must run first on the GL thread: it compiles the shaders, uploads and binds
 * the shared geometry, and attaches a new width-by-height RGBA texture to a new framebuffer.
 * Callers then bind the framebuffer to render into the texture, unbind it to return to the default
 * framebuffer, and call draw() to show the texture.
 */
package com.alibaba.ais.vrplayer.impl.base;

import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.interf.Geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Quad extends Geometry {

    // shared geometry used by every quad for drawing
    private static Quad instance     = new Quad();
    private final String tag         = Quad.class.getSimpleName();
    private int[]        vertexBufferIds = new int[2];
    /**
     * Color texture that the framebuffer renders into and that draw() samples.
     */
    private int[]        textureId       = new int[1];
    private int[]        framebufferId   = new int[2];
    // x, y, z, u, v per vertex
    private float[]      vertices    =new float[]{
            -1, -1, 0, 0.25f, 0,
             0, -1, 0, 0.75f, 0,
             0, -1, 0, 0.25f, 0,
             1, -1, 0, 0.75f, 0,
             1,  1, 0, 0.75f, 1,
             0,  1, 0, 0.25f, 1,
             0,  1, 0, 0.75f, 1,
            -1,  1, 0, 0.25f, 1
    };
    /**
     * Two triangles per half: 7,6,0 and 0,6,1 cover x -1..0, and 5,4,2 and 2,4,3 cover x 0..1.
     * Vertices at x = 0 are duplicated because each half needs its own u there. Both halves map u
     * from 0.25 at their left edge to 0.75 at their right, so each shows the middle half of the
     * texture horizontally, at full height.
     */
    private short[]      indices     =new short[]{
            7, 6, 0, 0,6,1, 5,4,2,2,4,3
    };

    /**
     * Filled only in the private constructor, so these stay null on objects made by the public
     * constructor; GL uploads read them from the shared instance.
     */
    private FloatBuffer  vertexBuffer;
    private ShortBuffer  indexBuffer;
    private int          indexCount;

    /**
     * Allocates no geometry buffers; draw() and createFramebuffer() use those of the shared
     * instance.
     */
    public Quad(int handle){
        super();
        this.spareHandle     = handle;
    }

    private Quad(){
        super();
        this.vertexBuffer   = ByteBuffer     .allocateDirect(     vertices.length * 4).order(ByteOrder.nativeOrder()  ).asFloatBuffer();
        this.indexBuffer    = ByteBuffer     .allocateDirect(     indices .length * 2).order(ByteOrder.nativeOrder()  ).asShortBuffer();
        this.indexCount     = indices.length;

        this.vertexBuffer   .put(vertices).position(0);
        this.indexBuffer    .put(indices ).position(0);
    }

    /**
     * Static because binding 0 restores the default framebuffer whichever quad was bound.
     */
    public static void   unbindFramebuffer(){
        GLES20.glBindFramebuffer          (GLES20.GL_FRAMEBUFFER, 0);
    }

    public final void    bindFramebuffer (){
        GLES20.glBindFramebuffer          (GLES20.GL_FRAMEBUFFER, framebufferId[0]);
    }

    /**
     * Binds the buffer ids that uploadBuffers filled on the shared instance.
     */
    private void loadGeometry(){
        super.bindInterleavedBuffers(instance.vertexBufferIds);
    }

    public final void createFramebuffer(final int width, final int height) {
        loadProgram("precision mediump float;" +
                "uniform mat4 uMVPMatrix;" +
                "uniform mat4 uSTMatrix;" +
                "attribute vec4 vPosition;"  +
                "attribute vec4 texCoord;" +
                "varying vec2 vTexCoord;" +
                "\n" +
                "void main() { gl_Position = vPosition; vTexCoord = texCoord.xy;}",
                "#extension GL_OES_EGL_image_external : require\n"+
                "precision mediump float;\n"+
                "uniform sampler2D  texSampler;\n" +
                "varying vec2 vTexCoord;\n" +
                "void main() {\n"+
                "  gl_FragColor = texture2D(texSampler, vTexCoord);\n"+
                "}\n");

        bindAttributes();
        Geometry.uploadBuffers(instance.vertexBufferIds, instance.vertices, instance.indices, instance.vertexBuffer, instance.indexBuffer);
        loadGeometry();

        // The texture storage is allocated with null data, so its contents are undefined until
        // something renders into the framebuffer.
        GLES20.glGenTextures(textureId.length, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        // The texture uses 16 bits per pixel, with four bits for each of R, G, B and A.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D       ,
                0                          ,          // level 0
                GLES20.GL_RGBA             ,          // format of  internal
                width                      ,
                height                     ,
                0                          ,          // border, always 0
                GLES20.GL_RGBA             ,          // format data
                GLES20.GL_UNSIGNED_SHORT_4_4_4_4,
                null
        );
        GLCommon.checkError();

        GLES20.glGenFramebuffers         (1, framebufferId, 0);
        GLES20.glBindFramebuffer         (GLES20.GL_FRAMEBUFFER, framebufferId[0]);
        // Attaching level 0 of the texture as the color buffer makes draws done while this
        // framebuffer is bound write into the texture.
        GLES20.glFramebufferTexture2D    (GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId[0], 0);
        GLCommon.checkGlError("frame buffer texture 2d");

        GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

        GLCommon.checkGlError("check frame buffer status");

        // bind default
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public final void draw(final float[] mvpMatrix) {
        GLES20.glUseProgram           (this.program);
            loadGeometry();
        GLES20.glUniformMatrix4fv     (this.mvpMatrixLocation, 1, false, mvpMatrix, 0);
        // No value is assigned to texSampler here; a sampler uniform defaults to unit 0, which
        // matches the unit activated here.
        GLES20.glActiveTexture        (GLES20.GL_TEXTURE0);
        GLES20.glBindTexture          (GLES20.GL_TEXTURE_2D, this.textureId[0]);
        // Twelve indices give four triangles, two per screen half.
        GLES20.glDrawElements         (GLES20.GL_TRIANGLES, instance.indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
    }
}
