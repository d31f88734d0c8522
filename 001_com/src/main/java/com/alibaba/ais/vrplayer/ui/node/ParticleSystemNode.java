/*
 * Simulates and draws a capped set of particles as quads in one indexed draw call. Particles come
 * from the shared Pool, are seeded by an Emitter subclass, are pushed by applyField and are moved
 * each frame by onUpdate, which also retires expired ones to the pool and emits new ones at the
 * emitter's rate. The node's centroid, scale and alpha arrays are shared with its
 * ParticleGeometry, so onUpdate refills them and marks the matching VBOs dirty before drawing.
 * Forces last a single step: applyField must run between updates because each step clears them.
 * Depth test and blend factors are changed for the draw and restored afterwards.
 */
package com.alibaba.ais.vrplayer.ui.node;

import android.content.Context;
import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.R;
import com.alibaba.ais.vrplayer.ui.GLManager;
import com.alibaba.ais.vrplayer.ui.common.Utils;
import com.alibaba.ais.vrplayer.ui.geometry.Geometry;
import com.alibaba.ais.vrplayer.ui.geometry.Rectangle;
import com.alibaba.ais.vrplayer.ui.gl.ATexture;
import com.alibaba.ais.vrplayer.ui.gl.ShaderProgram;
import com.alibaba.ais.vrplayer.ui.gl.VBO;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;
import com.alibaba.ais.vrplayer.ui.math.Vector3;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ParticleSystemNode extends UINode {
    public static class Particle {
        public final Vector3 velocity = new Vector3();
        public final Vector3 position = new Vector3();
        public float lifetime;
        public float fade;
        public float mass;
        public float size;
        public float age;

        /**
         * Per-step acceleration, not a true force: applyField adds into it already divided by
         * mass, and onUpdate zeroes it after every step.
         */
        private final Vector3 force = new Vector3();

        protected Particle() {
        }

        /**
         * Restores every field to its default so a reused particle carries nothing over from its
         * last life; Pool.obtain calls this on both new and recycled particles.
         */
        protected final void reset() {
            lifetime = 1000.0f;
            age = 0.0f;
            size = 1.0f;
            fade = 1.0f;
            mass = 1.0f;
            force.set(0.0f, 0.0f, 0.0f);
            velocity.set(0.0f, 0.0f, 0.0f);
            position.set(0.0f, 0.0f, 0.0f);
        }
    }

    public static class Pool {
        /**
         * One pool shared by every particle system node, so particles freed by one node can be
         * reused by another.
         */
        private final static Pool instance = new Pool();

        private final Queue<Particle> freeList;

        private Pool() {
            freeList = new LinkedList<>();
        }

        public static Pool getInstance() {
            return instance;
        }

        /**
         * The free list has no size limit; age is zeroed here and everything else is reset again
         * on obtain.
         */
        public final void recycle(final Particle particle) {
            particle.age = 0.0f;
            freeList.add(particle);
        }

        /**
         * Takes the oldest free particle, or allocates one when the list is empty.
         */
        public final Particle obtain() {
            Particle particle = freeList.poll();
            if (null == particle) {
                particle = new Particle();
            }
            particle.reset();
            return particle;
        }
    }

    public static abstract class Emitter {
        private final ATexture texture;
        /**
         * Holds the fractional part of pending emissions between frames, so slow rates still emit.
         * Example: 0.003 per unit of elapsed time with 16 units per frame adds 0.048 a frame,
         * giving one particle about every 21 frames.
         */
        private float accumulator;
        private float emitRate = 0.003f;

        public Emitter(final ATexture texture) {
            this.texture = texture;
        }

        protected abstract void initParticle(Particle particle);

        /**
         * Raises the emit rate to 0.1; with 16 units per frame that yields 1.6 particles a frame,
         * so one is emitted and 0.6 carries over.
         */
        public final void boost() {
            emitRate = 0.1f;
        }
    }

    /**
     * A point attractor: applyField pulls each particle toward position with an acceleration of
     * strength divided by squared distance.
     */
    public static class Abstracter {
        public final Vector3 position = new Vector3();
        public float strength = 1.0e-6f;
    }

    private static final class ParticleGeometry extends Geometry {
        private final VBO centroidBuffer;
        private final VBO scaleBuffer;
        private final VBO alphaBuffer;

        /**
         * Builds max identical quads from the same rectangle; particles differ only through the
         * per-vertex centroid, scale and alpha arrays, which are passed in and later refilled by
         * the node.
         */
        public ParticleGeometry(
                final float[] centroids,
                final float[] scales,
                final float[] alphas,
                final Rectangle rect,
                final int max) {
            super(createPositions(max, rect), createTexCoords(max), createIndices(max));

            // These buffers wrap the node's own arrays with GL_STREAM_DRAW, since their contents
            // change every frame.
            centroidBuffer = new VBO(centroids, GLES20.GL_STREAM_DRAW);
            scaleBuffer = new VBO(scales, GLES20.GL_STREAM_DRAW);
            alphaBuffer = new VBO(alphas, GLES20.GL_STREAM_DRAW);
        }

        /**
         * Two floats per vertex, four vertices per quad, in the same corner order as
         * createPositions; the V coordinate is 1 at the bottom edge and 0 at the top.
         */
        private static float[] createTexCoords(final int max) {
            float[] texCoords = new float[max * 4 * 2];
            for (int i = 0; i < texCoords.length; i += 8) {
                texCoords[i + 0] = 0.0f;
                texCoords[i + 1] = 1.0f;

                texCoords[i + 2] = 1.0f;
                texCoords[i + 3] = 1.0f;

                texCoords[i + 4] = 1.0f;
                texCoords[i + 5] = 0.0f;

                texCoords[i + 6] = 0.0f;
                texCoords[i + 7] = 0.0f;
            }
            return texCoords;
        }

        /**
         * Three floats per vertex and twelve per quad, in the order bottom-left, bottom-right,
         * top-right, top-left.
         */
        private static float[] createPositions(final int max, final Rectangle rect) {
            float[] positions = new float[max * 4 * 3];
            for (int i = 0; i < positions.length; i += 12) {
                positions[i + 0] = rect.bottomLeft.x;
                positions[i + 1] = rect.bottomLeft.y;
                positions[i + 2] = rect.bottomLeft.z;

                positions[i + 3] = rect.bottomRight.x;
                positions[i + 4] = rect.bottomRight.y;
                positions[i + 5] = rect.bottomRight.z;

                positions[i + 6] = rect.topRight.x;
                positions[i + 7] = rect.topRight.y;
                positions[i + 8] = rect.topRight.z;

                positions[i + 9] = rect.topLeft.x;
                positions[i + 10] = rect.topLeft.y;
                positions[i + 11] = rect.topLeft.z;
            }

            return positions;
        }

        /**
         * Six indices per quad form two triangles sharing the diagonal from corner 0 to corner 2.
         * Example: quad 2 has offset 8, giving 8, 9, 10 and 8, 10, 11. With 1000 quads the largest
         * index is 3999, which fits in a short.
         */
        private static short[] createIndices(final int max) {
            short[] indices = new short[max * 6];
            for (int i = 0; i < indices.length; i += 6) {
                int offset = (i / 6) * 4;

                indices[i + 0] = (short) (offset + 0);
                indices[i + 1] = (short) (offset + 1);
                indices[i + 2] = (short) (offset + 2);

                indices[i + 3] = (short) (offset + 0);
                indices[i + 4] = (short) (offset + 2);
                indices[i + 5] = (short) (offset + 3);
            }
            return indices;
        }
    }

    private static final class ParticleShader extends ShaderProgram {
        /**
         * Created once from the first node's context and shared by every later node.
         */
        private static ParticleShader instance;

        @Uniform(name = "uMatrixPVM")
        private int matrixUniform;

        @Uniform(name = "uTexture")
        private int textureUniform;

        @Uniform(name = "uTextureValid")
        private int textureValidUniform;

        @Attribute(name = "aPosition")
        private int positionAttribute;

        @Attribute(name = "aTexture")
        private int texCoordAttribute;

        @Attribute(name = "aCentroid")
        private int centroidAttribute;

        @Attribute(name = "aScale")
        private int scaleAttribute;

        @Attribute(name = "aAlpha")
        public int alphaAttribute;

        private ParticleShader(final Context context) {
            super(
                    Utils.readTextResource(context, R.raw.particle_vertex),
                    Utils.readTextResource(context, R.raw.particle_fragment)
            );
        }
    }

    public interface OnRenderListener {
        void onRender(final ParticleSystemNode node);
    }

    public interface OnStepParticleListener {
        void onStep(final Particle particle);
    }

    /**
     * Fixed cap on live particles; the geometry and the arrays below are sized for exactly this
     * many quads.
     */
    private final int maxParticles = 1000;
    private final LinkedList<Particle> particles = new LinkedList<>();
    /**
     * Twelve floats per particle: the particle's position repeated for each of its quad's four
     * vertices.
     */
    private final float[] centroids = new float[maxParticles * 12];
    private final float[] scales = new float[maxParticles * 4];
    private final float[] alphas = new float[maxParticles * 4];

    private final ParticleShader shader;
    private final Emitter emitter;
    private final Vector3 tempVector = new Vector3();
    /**
     * Receives the two blend factors in place before the draw, and is handed back to blendFunc
     * afterwards to restore them.
     */
    private final int[] savedViewport = new int[2];

    private OnRenderListener renderListener;
    private OnStepParticleListener stepListener;

    public ParticleSystemNode(final Context context,
                              final Emitter emitter, final Rectangle rect) {
        super(context);

        this.emitter = emitter;
        this.geometry = new ParticleGeometry(centroids, scales, alphas, rect, maxParticles);

        if (ParticleShader.instance == null) {
            ParticleShader.instance = new ParticleShader(context);
        }
        this.shader = ParticleShader.instance;
    }

    @Override
    protected final void onUpdate(final Matrix4 m,
                                  final Matrix4 s,
                                  final Matrix4 v,
                                  final Matrix4 p,
                                  final Matrix4 pvm,
                                  final long elapsedTime) {
        // Depth test is off and blending is additive (GL_ONE, GL_ONE) while particles are drawn.
        final boolean oldState = GLManager.setDepthTest(false);
        GLManager.blendFunc(GLES20.GL_ONE, GLES20.GL_ONE, savedViewport);

        // Rotates the queue exactly once through its original size, keeping live particles in
        // order and recycling those whose age has reached lifetime. This runs before aging, so a
        // particle that expires this frame is drawn once more with fade 0 and then removed next
        // frame.
        for (int i = 0, s0 = particles.size(); i < s0; i++) {
            Particle p0 = particles.poll();
            if (p0.age < p0.lifetime) {
                particles.add(p0);
            } else {
                Pool.getInstance().recycle(p0);
            }
        }

        for (Particle p0 : particles) {
            p0.age += elapsedTime;
            // Clamping age to lifetime keeps fade from going negative.
            p0.age = p0.age > p0.lifetime ? p0.lifetime : p0.age;

            // Explicit Euler step: velocity gains acceleration times elapsed time, then position
            // gains the new velocity times elapsed time. Both use tempVector, so the order
            // matters.
            Vector3 r0 = tempVector.set(p0.force).scale(elapsedTime);
            p0.velocity.add(r0);

            r0 = tempVector.set(p0.velocity).scale(elapsedTime);
            p0.position.add(r0);

            // Fade falls linearly with age, e.g. age 250 of 1000 gives 0.75.
            p0.fade = 1.0f - (p0.age / p0.lifetime);
            // Size is multiplied by the current fade every frame, so it shrinks cumulatively:
            // starting at 1, fades of 0.75 and then 0.5 leave 0.375.
            p0.size *= p0.fade;

            // The listener sees the particle after its step but before its acceleration is
            // cleared, and may change any of its fields.
            if (null != stepListener) {
                stepListener.onStep(p0);
            }

            p0.force.set(0.0f, 0.0f, 0.0f);
        }

        // Whole particles due are emitted and only the fractional remainder is kept. Example: an
        // accumulator of 1.6 emits one and keeps 0.6.
        emitter.accumulator += emitter.emitRate * elapsedTime;
        int c0 = (int) emitter.accumulator;
        boolean changed = false;

        emitter.accumulator = 0 == c0 ? emitter.accumulator : emitter.accumulator - c0;
        // Emission stops at maxParticles; particles due beyond the cap are dropped, because the
        // accumulator has already been reduced.
        for (int i = 0; i < c0 && particles.size() < maxParticles; i++) {
            Particle p0 = Pool.getInstance().obtain();
            emitter.initParticle(p0);
            particles.add(p0);

            changed = true;
        }

        // The three fills write only the first size slots; stale data past them is never drawn,
        // because the draw count below is limited to live particles.
        int index = 0;
        for (Particle p0 : particles) {
            centroids[index + 0] = p0.position.x;
            centroids[index + 1] = p0.position.y;
            centroids[index + 2] = p0.position.z;

            centroids[index + 3] = p0.position.x;
            centroids[index + 4] = p0.position.y;
            centroids[index + 5] = p0.position.z;

            centroids[index + 6] = p0.position.x;
            centroids[index + 7] = p0.position.y;
            centroids[index + 8] = p0.position.z;

            centroids[index + 9] = p0.position.x;
            centroids[index + 10] = p0.position.y;
            centroids[index + 11] = p0.position.z;

            index += 12;
        }

        index = 0;
        for (Particle p0 : particles) {
            scales[index + 0] = p0.size;
            scales[index + 1] = p0.size;
            scales[index + 2] = p0.size;
            scales[index + 3] = p0.size;

            index += 4;
        }

        index = 0;
        for (Particle p0 : particles) {
            alphas[index + 0] = p0.fade;
            alphas[index + 1] = p0.fade;
            alphas[index + 2] = p0.fade;
            alphas[index + 3] = p0.fade;

            index += 4;
        }

        // The arrays share storage with these VBOs, so marking them dirty after the refill is what
        // gets this frame's values uploaded.
        ParticleGeometry geometry = (ParticleGeometry) this.geometry;
        geometry.centroidBuffer.markDirty();
        geometry.scaleBuffer.markDirty();
        geometry.alphaBuffer.markDirty();

        GLES20.glUseProgram(shader.getHandle());

        // Positions and texture coordinates are fixed per quad, while centroid, scale and alpha
        // carry each particle's state to every vertex of its quad.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.geometry.positionBuffer.getHandle());
        GLES20.glVertexAttribPointer(shader.positionAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.geometry.texCoordBuffer.getHandle());
        GLES20.glVertexAttribPointer(shader.texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, geometry.centroidBuffer.getHandle());
        GLES20.glVertexAttribPointer(shader.centroidAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, geometry.scaleBuffer.getHandle());
        GLES20.glVertexAttribPointer(shader.scaleAttribute, 1, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, geometry.alphaBuffer.getHandle());
        GLES20.glVertexAttribPointer(shader.alphaAttribute, 1, GLES20.GL_FLOAT, false, 0, 0);

        final ATexture texture = ((Emitter) emitter).texture;
        // The shader is told the texture is invalid when there is none or its handle is -1.
        final int valid = null == texture ? 0 : (-1 == texture.getHandle() ? 0 : 1);
        GLES20.glUniform1i(shader.textureValidUniform, valid);

        if (null != texture) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
            GLES20.glUniform1i(shader.textureUniform, 0);
        }

        GLES20.glUniformMatrix4fv(shader.matrixUniform, 1, false, pvm.getElements(), 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.geometry.indexBuffer.getHandle());
        // Six indices per live particle, so only the first particles.size() quads are drawn.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, particles.size() * 6, GLES20.GL_UNSIGNED_SHORT, 0);

        // Runs while this node's program and blend state are still active, before they are
        // restored.
        if (null != renderListener) {
            renderListener.onRender(this);
        }

        GLManager.setDepthTest(oldState);
        GLManager.blendFunc(savedViewport[0], savedViewport[1], null);
    }

    /**
     * Adds an inverse-square pull toward the attractor into each particle's acceleration for the
     * next step only.
     */
    public final void applyField(final Abstracter abstracter) {
        for (Particle p0 : particles) {
            final Vector3 direction = tempVector
                    .set(abstracter.position)
                    .subtract(p0.position);
            // This is the squared distance, floored at 0.01 so a particle at or near the attractor
            // cannot divide by zero.
            final float distance = Math.max(
                    direction.x * direction.x + direction.y * direction.y + direction.z * direction.z,
                    0.01f);
            // Mass is multiplied in here and divided out again below, so the acceleration is
            // strength over squared distance whatever the mass. Example: strength 1e-6 at distance
            // 2 gives 2.5e-7.
            final Vector3 force = direction
                    .normalize()
                    .scale((abstracter.strength * p0.mass) / distance);
            final Vector3 acceleration = p0.force;
            final float mass = p0.mass;
            force.x /= mass;
            force.y /= mass;
            force.z /= mass;
            acceleration.add(force);
        }
    }

    public final void setOnRenderListener(final OnRenderListener listener) {
        this.renderListener = listener;
    }

    public final void setOnStepParticleListener(final OnStepParticleListener listener) {
        this.stepListener = listener;
    }
}
