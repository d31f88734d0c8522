/*
 * Base for typed animations that move a property of a weakly held target between a start value and
 * an end value. onUpdate takes the elapsed value, reshapes it through an optional Android
 * Interpolator and turns it into two complementary weights. Subclasses implement interpolate to
 * apply the blended value to the target. The setters return this, so configuration can be chained.
 */
package com.alibaba.ais.vrplayer.ui.animation;

import android.view.animation.Interpolator;

import com.alibaba.ais.vrplayer.ui.AbstractAnimation;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.common.Utils;

import java.lang.ref.WeakReference;

public abstract class Animation<T, V> extends AbstractAnimation {

    /**
     * Held weakly so the animation does not keep its target alive; once the target is collected,
     * no further values are applied.
     */
    private WeakReference<T> target;
    private V from;
    private V to;

    private Interpolator interpolator;

    public Animation(UIManager uiManager) {
        super(uiManager);
    }

    /**
     * Set an interpolator
     */
    public final Animation setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * Setter for StartValue
     */
    public final Animation setFrom(V from) {
        this.from = from;
        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.alibaba.ais.vrplayer.ui.AbstractAnimation#onUpdate(float, long)
     */
    @Override
    protected final void onUpdate(final float passedTime, long frameTime) {
        T object = (T) Utils.dereference(target);
        // With no target object, this calls register() and skips the frame.
        if (null == object) {
            register();
            return;
        }

        float progress;
        // Without an interpolator, passedTime is used directly as a linear progress value.
        if (null != interpolator) {
            progress = interpolator.getInterpolation(passedTime);
        } else {
            progress = passedTime;
        }
        // The weights always sum to 1: progress 0.3 gives the start value a weight of 0.7 and the
        // end value 0.3.
        interpolate(from, 1.0f - progress, to, progress, object);
    }

    protected abstract void interpolate(V from, float fromP, V to, float toP, T target);

    /**
     * Setter for EndValue
     */
    public final Animation setTo(V to) {
        this.to = to;
        return this;
    }

    /**
     * Setter for target
     */
    public final Animation setTarget(T target) {
        this.target = new WeakReference<T>(target);
        return this;
    }
}
