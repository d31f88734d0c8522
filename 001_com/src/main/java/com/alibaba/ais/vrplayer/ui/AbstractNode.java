/*
 * Scene-graph node that rebuilds its local and world matrices once per frame. It then hit-tests
 * the shared focus ray, sends enter, move and leave focus events, and lets the subclass draw
 * through onUpdate before visiting its focus child and children. Local matrices chain down the
 * tree: each child's local matrix combines the parent's local matrix with the child's own
 * transform, and every level applies the same parentWorldMatrix passed in at the top. Enabled
 * state is inherited from ancestors, and addChild and removeChild maintain parent and attached.
 */
package com.alibaba.ais.vrplayer.ui;

import android.content.Context;

import com.alibaba.ais.vrplayer.ui.common.Global;
import com.alibaba.ais.vrplayer.ui.exception.UIException;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;
import com.alibaba.ais.vrplayer.ui.math.Vector3;
import com.alibaba.ais.vrplayer.ui.math.advance.Ray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractNode {
    protected final Context appContext;
    /**
     * Copy-on-write, so updateTree can iterate while children are added or removed.
     */
    private final List<AbstractNode> children = new CopyOnWriteArrayList<>();
    private AbstractNode focusChild;
    private OnFocusEventListener focusListener;
    private ModelMatrixCalculator matrixCalculator;

    private final Vector3 position = new Vector3();
    private final Matrix4 localMatrix = new Matrix4();
    private final Matrix4 worldMatrix = new Matrix4();

    protected final Transformation transformation;

    private AbstractNode parent;
    private String name;
    private boolean focusable = true;
    private boolean focused;
    private boolean enabled = true;

    /**
     * Set by addChild and cleared by removeChild; a detached node receives no focus events.
     */
    volatile boolean attached;

    protected boolean visible;

    public AbstractNode(Context context) {
        this(context, new Transformation());
    }

    public AbstractNode(Context context, Transformation transformation) {
        appContext = context.getApplicationContext();
        this.transformation = transformation;
    }

    /**
     * Hook for a focus-indicator node; the default returns null, so setFocusActive leaves such
     * nodes without one.
     */
    protected AbstractNode createFocusChild() {
        return null;
    }

    /**
     * Returns true without calling onFocusEvent when a listener reports the event as consumed.
     */
    private boolean dispatchFocus(FocusEvent focusEvent) {
        if (!attached) {
            return false;
        }

        if (focusListener != null && focusListener.isConsumed()) {
            return true;
        }

        return onFocusEvent(focusEvent);
    }

    protected abstract boolean onFocusEvent(FocusEvent focusEvent);
    protected boolean onRayHit(Ray ray) {
        return false;
    }
    protected abstract void onUpdate(Matrix4 viewMatrix, Matrix4 projectionMatrix, Matrix4 localMatrix, Matrix4 parentWorldMatrix, Matrix4 worldMatrix, long updateDuration);

    private boolean hasFocusChild() {
        return focusChild != null;
    }

    /**
     * The local matrix comes from the first available source: a custom calculator, the bare
     * transformation when no local matrix was passed in, or the incoming local matrix multiplied
     * by this transformation. That result may be a buffer the transformation reuses, so it is
     * copied into localMatrix.
     */
    protected void updateTree(Matrix4 viewMatrix, Matrix4 projectionMatrix, Matrix4 localatrix, Matrix4 parentWorldMatrix, long updateDuration) {
        Matrix4 newLocalMatrix;
        if (matrixCalculator != null) {
            newLocalMatrix = matrixCalculator.computeMatrix();
        }
        else if (localatrix == null) {
            newLocalMatrix = transformation.getMatrix();
        } else {
            newLocalMatrix = transformation.multiplyTransform(localatrix);
        }

        Matrix4.multiply(parentWorldMatrix, newLocalMatrix, worldMatrix);
        localMatrix.set(newLocalMatrix.getElements());
        // Position is the origin transformed by the world matrix.
        position.set(Vector3.ZERO).applyMatrix4(worldMatrix);

        if (!isCulled()) {
            // Emit enter/move/leave events depending on whether the ray hits this node
            if (focusable && UIManager.enabled && isEnabled()) {
                // ENTER on the first hit, MOVE on later hits, LEAVE once on the first miss after a
                // hit.
                if (onRayHit(Global.focusRay)) {
                    if (focused) {
                        dispatchFocus(new FocusEvent(FocusEvent.ON_MOVE, System.currentTimeMillis()));
                    } else {
                        dispatchFocus(new FocusEvent(FocusEvent.ON_ENTER, System.currentTimeMillis()));
                    }
                    focused = true;

                } else {
                    if (focused){
                        dispatchFocus(new FocusEvent(FocusEvent.ON_LEAVE, System.currentTimeMillis()));
                    }
                    focused = false;
                }
            }

            onUpdate(viewMatrix, projectionMatrix, newLocalMatrix, parentWorldMatrix, worldMatrix, updateDuration);

            // The focus child receives the same inputs this node received, so it is placed
            // relative to this node's parent, not to this node.
            if (focusChild != null) {
                focusChild.updateTree(viewMatrix, projectionMatrix, localatrix, parentWorldMatrix, updateDuration);
            }
        }

        // Children are visited even when this node is culled; each checks its own culling, and a
        // disabled ancestor reaches them through isEnabled.
        for (AbstractNode child : children) {
            child.updateTree(viewMatrix, projectionMatrix, newLocalMatrix, parentWorldMatrix, updateDuration);
        }
    }

    /**
     * A node that is disabled, or whose scale is exactly zero, counts as culled.
     */
    protected boolean isCulled() {
        if (!isEnabled() || transformation.getScale().equals(Vector3.ZERO)) {
            return true;
        }
        return false;
    }

    public final boolean isEnabled() {
        if (enabled) {
            AbstractNode parent = this.parent;
            while (parent != null) {
                if (!parent.enabled) {
                    return false;
                }
                parent = parent.parent;
            }
            return true;
        } else {
            return false;
        }
    }

    public final boolean isFocused() {
        return focused;
    }

    public final AbstractNode getParent() {
        return parent;
    }

    public final boolean isAttached() {
        return attached;
    }

    protected final Matrix4 getLocalMatrix() {
        return localMatrix;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void disable() {
        enabled = false;
    }

    public final void disableFocus() {
        focusable = false;
    }

    /**
     * Copies the last local matrix into the argument and returns it; no multiplication takes
     * place.
     */
    public final Matrix4 multiplyLocal(Matrix4 matrix) {
        return matrix.set(localMatrix.getElements());
    }

    /**
     * A null child is ignored, adding self throws, and re-adding an existing child does nothing. A
     * child taken from another parent is removed from that parent's list, and its focus-child
     * state follows this node's.
     */
    public final void addChild(AbstractNode child) {
        if (child == null) {
            return;
        }

        if (child == this) {
            throw new UIException("Can't add self as a child");
        }

        if (child.parent == this) {
            return;
        }

        if (child.parent != null) {
            child.parent.children.remove(child);
        }

        child.parent = this;
        child.attached = true;
        child.setFocusActive(hasFocusChild());

        children.add(child);
    }

    public final void removeChild(AbstractNode child) {
        if (child == null) {
            return;
        }

        child.parent = null;
        child.attached = false;

        children.remove(child);
    }

    public final Transformation getTransformation() {
        return transformation;
    }

    /**
     * Returns a snapshot copy; editing it does not change the tree.
     */
    public final List<AbstractNode> getChildren() {
        return new ArrayList<>(children);
    }

    /**
     * Applies to the whole subtree first. A node creates its focus child only when switching to
     * active while it has none; passing false does not remove an existing one.
     */
    public void setFocusActive(boolean focusActive) {
        for (AbstractNode child : children) {
            child.setFocusActive(focusActive);
        }

        if (hasFocusChild() == focusActive) {
            return;
        }

        if (focusActive) {
            focusChild = createFocusChild();
        }
    }

    public interface ModelMatrixCalculator {
        Matrix4 computeMatrix();
    }

    public interface OnFocusEventListener {
        boolean isConsumed();
    }

    @Override
    public String toString() {
        return name == null ? super.toString() : name;
    }
}
