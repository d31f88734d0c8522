/*
 * Base node for drawable UI elements: it holds an optional Geometry, a draw mode, and a scale and
 * alpha that subclasses read while drawing. Ray picking tests the geometry's bounding volume in
 * local space, a zero scale culls the node, and the focus child is a coordinate-system node
 * wrapping a line-loop frame that outlines this node's geometry.
 */
package com.alibaba.ais.vrplayer.ui.node;

import android.content.Context;
import android.opengl.GLES20;

import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alibaba.ais.vrplayer.ui.FocusEvent;
import com.alibaba.ais.vrplayer.ui.Transformation;
import com.alibaba.ais.vrplayer.ui.geometry.BoundingVolume;
import com.alibaba.ais.vrplayer.ui.geometry.Geometry;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;
import com.alibaba.ais.vrplayer.ui.math.advance.Ray;

public class UINode extends AbstractNode {
    /**
     * One-element buffer reused by swapLineWidth to read back GL state without allocating.
     */
    private final float[] scratch = new float[1];
    protected Geometry geometry;
    protected int drawMode = GLES20.GL_TRIANGLES;

    private float scale = 1.0f;
    private float alpha = 1.0f;

    public UINode(Context context) {
        super(context);
    }

    public UINode(Context context, Transformation transformation) {
        super(context, transformation);
    }

    @Override
    protected boolean onFocusEvent(final FocusEvent event) {
        return false;
    }

    @Override
    protected void onUpdate(final Matrix4 m,
                            final Matrix4 s,
                            final Matrix4 v,
                            final Matrix4 p,
                            final Matrix4 pvm,
                            final long elapsedTime) {
    }

    @Override
    protected final boolean onRayHit(final Ray ray) {
        // A disabled node, or one with no geometry or no bounding volume, is never hit.
        if (!isEnabled() || null == geometry) {
            return false;
        }

        final BoundingVolume bv = geometry.getBoundingVolume();
        if (null == bv) {
            return false;
        }

        return bv.transform(getLocalMatrix()).intersects(ray);
    }

    /**
     * Returns the previous line width so the caller can restore it after drawing.
     */
    protected final float swapLineWidth(float lineWidth) {
        GLES20.glGetFloatv(GLES20.GL_LINE_WIDTH, scratch, 0);
        float last = scratch[0];
        GLES20.glLineWidth(lineWidth);
        return last;
    }

    @Override
    protected final boolean isCulled() {
        // A scale of exactly 0 culls the node as well as whatever the base class decides.
        return super.isCulled() || 0.0f == scale;
    }

    @Override
    protected final AbstractNode createFocusChild() {
        UINodeFrame frameNode = new UINodeFrame(this, appContext);
        // The coordinate-system node shares this node's transformation, so the frame follows the
        // node.
        CoordinateSystemNode coordinateSystemNode = new CoordinateSystemNode(appContext, transformation);

        frameNode.setName("frame");
        frameNode.drawMode = GLES20.GL_LINE_LOOP;
        coordinateSystemNode.addChild(frameNode);

        return coordinateSystemNode;
    }

    public void setGeometry(final Geometry geometry) {
        this.geometry = geometry;
    }

    public final void setAlpha(final float alpha) {
        this.alpha = alpha;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final void setScale(final float scale) {
        this.scale = scale;
    }

    public final Geometry getGeometry() {
        return geometry;
    }

    /**
     * Multiplies scales up through consecutive UINode parents and stops at the first parent that
     * is not one. Example: parent 0.5, child 0.8 gives 0.4.
     */
    public final float getAbsoluteScale() {
        final AbstractNode parent = getParent();
        return parent instanceof UINode ? scale * ((UINode) parent).getAbsoluteScale() : scale;
    }
}
