/*
 * Animates a UI node's alpha by blending a start value and an end value with the weights that the
 * base Animation supplies.
 */
package com.alibaba.ais.vrplayer.ui.animation;

import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.node.UINode;

public class AlphaAnimation extends Animation<UINode, Float> {

    public AlphaAnimation(UIManager uiManager) {
        super(uiManager);
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.ais.vrplayer.ui.animation.Animation#interpolate(java.lang.Object,
     * float, java.lang.Object, float, java.lang.Object)
     */
    @Override
    protected final void interpolate(Float from, float fromP, Float to, float toP,
            UINode target) {
        // The weights sum to 1, so going from 0 to 1 with toP 0.25 gives 0*0.75 + 1*0.25 = 0.25.
        target.setAlpha(from * fromP + to * toP);
    }
}
