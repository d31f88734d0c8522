/*
 * Rotates a transformation about one fixed axis by blending a start angle and an end angle
 * linearly on each update.
 */
package com.alibaba.ais.vrplayer.ui.animation;

import com.alibaba.ais.vrplayer.ui.Transformation;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.math.Vector3;

public class RotateAnimation extends Animation<Transformation, Float> {

    /**
     * A separate vector owned by this animation, filled from the constructor argument.
     */
    private final Vector3 rotateAxis = new Vector3();

    public RotateAnimation(UIManager uiManager, Vector3 axis) {
        super(uiManager);
        this.rotateAxis.set(axis);
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.ais.vrplayer.ui.animation.Animation#interpolate(java.lang.Object,
     * float, java.lang.Object, float, java.lang.Object)
     */
    @Override
    protected final void interpolate(Float from, float fromP, Float to, float toP,
            Transformation target) {
        // From 0 to 90 with both weights at 0.5, this gives an angle of 45. The axis components
        // are passed through unchanged.
        target.setRotation(rotateAxis.x, rotateAxis.y, rotateAxis.z, from * fromP + to * toP);
    }
}
