/*
 * Holds one eye's distortion mesh and draws it with OpenGL ES: Distortion.buildMesh fills the
 * public vertices and indices arrays. initRenderTarget copies them into direct buffers, compiles
 * the shaders, and creates a texture attached to an offscreen framebuffer. Scene drawing done
 * between bindFramebuffer and unbindFramebuffer lands in that texture, and draw then renders the
 * mesh as a triangle strip that samples it per colour channel. updateFov turns the Distortion lens
 * fields into tangent extents in eyeViewPort, which buildMesh needs first.
 */
package com.alibaba.ais.vrplayer.impl.distortion;

import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.impl.base.GLCommon;
import com.alibaba.ais.vrplayer.interf.Geometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DistortionMesh extends Geometry {

    private final String tag3 = "DistortionMesh";
    private int[] buffers;
    private int[] textures;
    private int[] framebuffers;
    public float[] vertices;
    public short[] indices;

    public VREyeViewPort eyeViewPort;

    protected int vignetteLocation;
    protected int redTextureLocation;
    protected int greenTextureLocation;
    protected int blueTextureLocation;
    protected int positionLocation2;
    private int indexCount;
    private Distortion distortion;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    public DistortionMesh(Distortion distortion) {
        vignetteLocation = 0;
        redTextureLocation = 0;
        greenTextureLocation = 0;
        blueTextureLocation = 0;
        positionLocation2 = 0;
        buffers = new int[2];
        textures = new int[1];
        framebuffers = new int[2];
        // 40 x 40 vertices of 9 floats make 14400, and 39 strip rows of 80 indices plus 38 joining
        // repeats make 3158; the direct buffers use 4 and 2 bytes per element in native order.
        vertices = new float[14400];
        indices = new short[3158];
        vertexBuffer  = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer  = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        // draw submits the whole array, so the strip must fill it exactly.
        indexCount = indices.length;
        eyeViewPort = new VREyeViewPort();
        this.distortion = distortion;
    }

    public class VREyeViewPort {
        private float offset;
        private float minY;
        private float maxX;
        private float maxY;
        private float minX;
        private float bottom;

        public final float getOffset() {
            return offset;
        }

        /**
         * Takes half-angles in degrees and stores tangents: maxX and maxY are the full spans, minX
         * the left tangent plus offset, which buildMesh treats as the lens centre, and minY is
         * always 0; e.g. 45 degrees on every side gives maxX 2 and minX 1 + offset.
         */
        public final void setViewport(float offset, float left, float right, float bottom, float top) {
            float l = (float) Math.tan(Math.toRadians(left));
            float r = (float) Math.tan(Math.toRadians(right));
            float b = (float) Math.tan(Math.toRadians(bottom));
            float t = (float) Math.tan(Math.toRadians(top));

            this.offset = offset;
            this.minY = 0;
            this.maxX = l + r;
            this.maxY = b + t;
            this.minX = l + offset;
            this.bottom = b;
        }

        public final float getMinY() {
            return minY;
        }

        public final float getMaxX() {
            return maxX;
        }

        public final float getMaxY() {
            return maxY;
        }

        public final float getMinX() {
            return minX;
        }

        public final float getBottom() {
            return bottom;
        }
    }

    public static void unbindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Offsets 0, 8, 12, 20 and 28 bytes pick floats 0, 2, 3, 5 and 7 of each 36-byte vertex from
     * buildMesh; binding the element buffer lets draw pass 0 as its index offset.
     */
    private void bindVertexAttributes() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glVertexAttribPointer(positionLocation2, 2, GLES20.GL_FLOAT, false, 36, 0);
        GLES20.glVertexAttribPointer(vignetteLocation, 1, GLES20.GL_FLOAT, false, 36, 8);
        GLES20.glVertexAttribPointer(redTextureLocation, 2, GLES20.GL_FLOAT, false, 36, 12);
        GLES20.glVertexAttribPointer(greenTextureLocation, 2, GLES20.GL_FLOAT, false, 36, 20);
        GLES20.glVertexAttribPointer(blueTextureLocation, 2, GLES20.GL_FLOAT, false, 36, 28);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.buffers[1]);
    }

    public final void bindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
    }

    /**
     * buildMesh must run first, since the arrays are copied here and the positions reset to 0 so
     * uploads read from the start. bindAttributes needs the program that loadProgram sets up, and
     * bindVertexAttributes uses the buffer ids passed to uploadBuffers, so the steps below keep
     * this order.
     */
    public final void initRenderTarget(int width, int height) {
        vertexBuffer.put(vertices).position(0);
        indexBuffer.put(indices).position(0);
        // The fragment shader samples each colour channel at its own coordinate and scales the
        // whole colour, alpha included, by the vignette weight.
        loadProgram("attribute vec2 position;\n" +
                "    attribute float vignette;\n" +
                "    attribute vec2 redTextureCoord;\n" +
                "    attribute vec2 greenTextureCoord;\n" +
                "    attribute vec2 blueTextureCoord;\n" +
                "    varying vec2 vRedTextureCoord;\n" +
                "    varying vec2 vBlueTextureCoord;\n" +
                "    varying vec2 vGreenTextureCoord;\n" +
                "    varying float vVignette;\n" +
                "    void main() {\n" +
                "    gl_Position = vec4(position, 0.0, 1.0);\n" +
                "    vRedTextureCoord = redTextureCoord;\n" +
                "    vGreenTextureCoord = greenTextureCoord;\n" +
                "    vBlueTextureCoord = blueTextureCoord;\n" +
                "    vVignette = vignette;\n" +
                "    }\n", "precision mediump float;\n" +
                "    varying vec2 vRedTextureCoord;\n" +
                "    varying vec2 vBlueTextureCoord;\n" +
                "    varying vec2 vGreenTextureCoord;\n" +
                "    varying float vVignette;\n" +
                "    uniform sampler2D texSampler;\n" +
                "    void main() {\n" +
                "    gl_FragColor = vVignette * vec4(texture2D(texSampler, vRedTextureCoord).r,\n" +
                "    texture2D(texSampler, vGreenTextureCoord).g,\n" +
                "    texture2D(texSampler, vBlueTextureCoord).b, 1.0);\n" +
                "    }\n");

        bindAttributes();
        Geometry.uploadBuffers(buffers, vertices, indices, vertexBuffer, indexBuffer);
        bindVertexAttributes();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(textures.length, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Null pixels allocate an empty width x height texture with 4 bits per channel to receive
        // the scene.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D /*target*/, 0 /*level*/, GLES20.GL_RGBA /*internalformat*/,
                width, height,
                0 /*border*/, GLES20.GL_RGBA /*format*/, GLES20.GL_UNSIGNED_SHORT_4_4_4_4 /*type*/,
                null /*pixels*/);
        GLCommon.setTextureParameters();

        GLES20.glGenFramebuffers(1, framebuffers, 0);
        bindFramebuffer();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // While this framebuffer is bound, whatever is drawn goes into the texture that draw
        // samples.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0 /*level*/);
        new StringBuilder("frame buffer status ").append(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER));

        // Leaves the default framebuffer bound so later drawing reaches the screen.
        unbindFramebuffer();
    }

    public final void updateFov(boolean isStereo, float fov) {
        // Each lens-centred distance to a screen edge, in scale units, goes through d * distort(d)
        // and atan to give a half-angle in degrees. Horizontally the reach is half the long side
        // minus half the lens separation on one side and half the separation on the other.
        // Vertically the span runs from the lens height to the short side. The fov argument
        // becomes the viewport offset.
        float min_x = -((distortion.maxDimension * distortion.metersPerPixel - distortion.lensSeparation) / 2.0f) / distortion.scale;
        float max_x = (distortion.lensSeparation / 2.0f) / distortion.scale;

        float min_y = -(distortion.lensCenterY - distortion.lensOffset) / distortion.scale;
        float max_y = (distortion.minDimension * distortion.metersPerPixel + distortion.lensOffset - distortion.lensCenterY) / distortion.scale;
        float angleLeft = (float) Math.toDegrees(Math.atan(-min_x * distortion.distort(-min_x)));
        float angleRight = (float) Math.toDegrees(Math.atan(max_x * distortion.distort(max_x)));
        float angleBottom = (float) Math.toDegrees(Math.atan(-min_y * distortion.distort(-min_y)));
        float angleTop = (float) Math.toDegrees(Math.atan(max_y * distortion.distort(max_y)));
        if (isStereo) {
            eyeViewPort.setViewport(fov, angleLeft, angleRight, angleBottom, angleTop);
        } else {
            // Without stereo the left and right angles are swapped.
            eyeViewPort.setViewport(fov, angleRight, angleLeft, angleBottom, angleTop);
        }
    }

    @Override
    public final void bindAttributes() {
        positionLocation2 = GLES20.glGetAttribLocation(program, "position");
        GLES20.glEnableVertexAttribArray(positionLocation2);
        vignetteLocation = GLES20.glGetAttribLocation(program, "vignette");
        GLES20.glEnableVertexAttribArray(vignetteLocation);
        redTextureLocation = GLES20.glGetAttribLocation(program, "redTextureCoord");
        GLES20.glEnableVertexAttribArray(redTextureLocation);
        greenTextureLocation = GLES20.glGetAttribLocation(program, "greenTextureCoord");
        GLES20.glEnableVertexAttribArray(greenTextureLocation);
        blueTextureLocation = GLES20.glGetAttribLocation(program, "blueTextureCoord");
        GLES20.glEnableVertexAttribArray(blueTextureLocation);
        // The sampler reads texture unit 0, the unit initRenderTarget and draw bind the render
        // texture to.
        texSamplerLocation = GLES20.glGetUniformLocation(program, "texSampler");
        GLES20.glUniform1i(texSamplerLocation, 0);
        GLCommon.checkGlError("glUniform1i of texSampler");
    }

    public final void draw() {
        GLES20.glUseProgram(program);
        bindVertexAttributes();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // The repeated joining indices yield zero-area triangles, so the whole mesh draws as one
        // strip.
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        GLCommon.checkGlError("distortion draw error");
    }
}
