/*
 * Moves a transformation by blending start and end position vectors component by component, using
 * two scratch vectors so that interpolate allocates nothing.
 */
package com.alibaba.ais.vrplayer.ui.animation;

import com.alibaba.ais.vrplayer.ui.Transformation;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.math.Vector3;

public class TranslateAnimation extends Animation<Transformation, Vector3> {

    /**
     * Scratch vectors: after interpolate, start holds the blended position and end holds the
     * weighted end value.
     */
    private final Vector3 start = new Vector3();
    private final Vector3 end = new Vector3();

    public TranslateAnimation(UIManager uiManager) {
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
        // From (0,0,0) to (4,0,-2) with toP 0.5, the result is (2,0,-1).
        start.set(from).scale(fromP).add(end.set(to).scale(toP));

        target.setTranslation(start);
    }
}
