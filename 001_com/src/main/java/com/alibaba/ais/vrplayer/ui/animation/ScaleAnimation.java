/*
 * Scales a transformation by blending start and end vectors component by component, using two
 * scratch vectors so that interpolate allocates nothing.
 */
package com.alibaba.ais.vrplayer.ui.animation;

import com.alibaba.ais.vrplayer.ui.Transformation;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.math.Vector3;

public class ScaleAnimation extends Animation<Transformation, Vector3> {

    /**
     * Scratch vectors: after interpolate, start holds the blended result and end holds the
     * weighted end value.
     */
    private final Vector3 start = new Vector3();
    private final Vector3 end = new Vector3();

    public ScaleAnimation(UIManager uiManager) {
        super(uiManager);
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.ais.vrplayer.ui.animation.Animation#interpolate(java.lang.Object,
     * float, java.lang.Object, float, java.lang.Object)
     */
    @Override
    protected final void interpolate(Vector3 from, float fromP, Vector3 to, float toP,
            Transformation target) {
        // From (1,1,1) to (2,2,2) with toP 0.25, each component is 1*0.75 + 2*0.25 = 1.25.
        start.set(from).scale(fromP).add(end.set(to).scale(toP));
        target.setScale(start);
    }
}
