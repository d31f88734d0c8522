/*
 * Draws a geometry with a water shader whose fill is controlled by a boundary value, a tint color,
 * an axis and an optional texture. PropertiesAnimation drives the boundary by blending two Float
 * values, and resetBoundary sets it to -1. The shader program is created once and shared by every
 * instance. The tint's alpha is scaled by the node's alpha and absolute scale, so fading or
 * shrinking a parent also fades this node.
 */
package com.alibaba.ais.vrplayer.ui.node;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.R;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.animation.Animation;
import com.alibaba.ais.vrplayer.ui.common.Utils;
import com.alibaba.ais.vrplayer.ui.geometry.Geometry;
import com.alibaba.ais.vrplayer.ui.geometry.Rectangle;
import com.alibaba.ais.vrplayer.ui.gl.ATexture;
import com.alibaba.ais.vrplayer.ui.gl.ShaderProgram;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;

public class WaterNode extends UINode {
    public static class PropertiesAnimation extends Animation {
        public PropertiesAnimation(UIManager uiManager) {
            super(uiManager);
        }

        /**
         * Target must be a WaterNode and both endpoints Floats. Example: from 0, to 1 with weights
         * 0.25 and 0.75 gives a boundary of 0.75.
         */
        @Override
        protected final void interpolate(Object from, float weight1,
                                         Object to, float weight2, Object target) {
            ((WaterNode) target).boundary = (Float) from * weight1 + (Float) to * weight2;
        }
    }

    private static final class WaterShader extends ShaderProgram {
        /**
         * Created once from the first node's context and shared by all later nodes.
         */
        private static WaterShader instance;

        @Uniform(name = "uTextureValid")
        private int textureValidUniform;

        @Uniform(name = "uMatrixPVM")
        private int matrixUniform;

        @Uniform(name = "uTexture")
        private int textureUniform;

        @Uniform(name = "uAspect")
        private int aspectUniform;

        @Uniform(name = "uBoundary")
        private int boundaryUniform;

        @Uniform(name = "uColor")
        private int colorUniform;

        @Uniform(name = "uAxisX")
        private int axisXUniform;

        @Attribute(name = "aPosition")
        private int positionAttribute;

        @Attribute(name = "aTexture")
        private int texCoordAttribute;

        private WaterShader(final Context context) {
            super(
                    Utils.readTextResource(context, R.raw.water_vertex),
                    Utils.readTextResource(context, R.raw.water_fragment)
            );
        }
    }

    public enum Direction {
        HORIZONTAL,
        VERTICAL
    }

    private final WaterShader shader;
    private ATexture texture;
    /**
     * Packed ARGB; the default is fully opaque red.
     */
    private int color = 0xFFFF0000;
    /**
     * Starts at 0; resetBoundary sets -1, and the animation sets any blended value.
     */
    private float boundary;
    private Direction direction = Direction.VERTICAL;

    public WaterNode(Context context,
                     final ATexture texture,
                     final Geometry geometry) {
        super(context);

        if (WaterShader.instance == null) {
            WaterShader.instance = new WaterShader(context);
        }
        this.shader = WaterShader.instance;
        this.texture = texture;

        setGeometry(geometry);
    }

    @Override
    protected final void onUpdate(final Matrix4 m,
                                  final Matrix4 s,
                                  final Matrix4 v,
                                  final Matrix4 p,
                                  final Matrix4 pvm,
                                  final long elapsedTime) {
        GLES20.glUseProgram(shader.getHandle());

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, geometry.positionBuffer.getHandle());
        GLES20.glVertexAttribPointer(shader.positionAttribute, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, geometry.texCoordBuffer.getHandle());
        GLES20.glVertexAttribPointer(shader.texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, 0);

        // Only a null texture counts as invalid here; the handle itself is not checked.
        final int valid = null == texture ? 0 : 1;
        if (1 == valid) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
            GLES20.glUniform1i(shader.textureUniform, 0);
        }

        GLES20.glUniform1i(shader.textureValidUniform, valid);
        // HORIZONTAL sends 1 to the shader, VERTICAL sends 0.
        GLES20.glUniform1i(shader.axisXUniform, Direction.HORIZONTAL == direction ? 1 : 0);

        // Aspect is width over height for a Rectangle, e.g. 4 by 2 gives 2; any other geometry
        // uses 1.
        if (geometry instanceof Rectangle) {
            Rectangle r = (Rectangle) geometry;
            GLES20.glUniform1f(shader.aspectUniform, r.width / r.height);
        } else {
            GLES20.glUniform1f(shader.aspectUniform, 1.0f);
        }

        // Channels are scaled from 0 to 255 down to 0 to 1. Example: alpha 255 with node alpha 0.5
        // and absolute scale 0.8 gives 0.4.
        GLES20.glUniform4f(shader.colorUniform,
                Color.red(color) * (1.0f / 255.0f),
                Color.green(color) * (1.0f / 255.0f),
                Color.blue(color) * (1.0f / 255.0f),
                Color.alpha(color) * (1.0f / 255.0f) * getAlpha() * getAbsoluteScale()
        );
        GLES20.glUniform1f(shader.boundaryUniform, boundary);
        GLES20.glUniformMatrix4fv(shader.matrixUniform, 1, false, pvm.getElements(), 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, geometry.indexBuffer.getHandle());
        // Draws every index of the geometry as triangles, whatever drawMode holds.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, geometry.indexBuffer.indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
    }

    public final void setColor(final int color) {
        this.color = color;
    }

    public final void setDirection(final Direction direction) {
        this.direction = direction;
    }

    public final void resetBoundary() {
        this.boundary = -1.0f;
    }
}
