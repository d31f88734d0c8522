/*
 * Tracks a timed transition between two integer endpoints. After start(), each update() made while
 * the item is selected adds elapsed wall-clock time, divided by the duration in seconds, to a
 * progress value. When progress passes 1 in state 1, the endpoints swap, the direction flags flip,
 * progress returns to 0 and the animation stops until start() is called again. Each run therefore
 * plays one leg, and the next run plays it back the other way.
 */
package com.alibaba.ais.vrplayer.impl.base;

import java.util.Calendar;

public class Animation {
    private int[]          endpoints;
    private float          duration, progress, scale;
    private double         lastTime;

    private boolean        running;

    /**
     * direction holds two 0/1 flags that begin as {0, 1} and are both flipped on each reverse.
     */
    private int            state, direction[];

    public Animation(int[] eps){
        super();

        state          = 0;
        progress       = 0;
        scale          = 0;
        duration       = 1;
        lastTime       = 0;
        running        = false;
        endpoints      = new int[2];
        direction      = new int[2];
        // The constructor leaves state at 1, and no shown method changes it, so update() takes the
        // counting-up branch.
        state          = 1;

        endpoints[0]   = eps[0];
        endpoints[1]   = eps[1];
        direction[0]   = 0;
        direction[1]   = 1;
    }

    private void reverse() {
        if (state == 1) {
            direction[0] = direction[0] == 0 ? 1 : 0;
            direction[1] = direction[1] == 0 ? 1 : 0;

            // Swaps the two endpoints without a temporary; any int overflow in the sum wraps and
            // cancels out in the two subtractions, so every pair swaps exactly.
            endpoints[0] = endpoints[0] + endpoints[1];
            endpoints[1] = endpoints[0] - endpoints[1];
            endpoints[0] = endpoints[0] - endpoints[1];
            progress = 0;
        }

        // reset() is reached even when state is not 1, so running stops on every call; the
        // duration is kept for the next start().
        reset();
    }

    public final int    getState(){
        return state;
    }

    public final void setDuration(float dur) {
        duration = dur;
    }

    public final void   update(final boolean isSelected) {
        if(state == 1 || state == 3){
            if(running && isSelected){
                double now = Calendar.getInstance().getTimeInMillis();
                // The first update after start() or reset() only records the time, since lastTime
                // is 0 then; updates made while unselected leave lastTime unchanged, so that gap
                // is counted once selection returns.
                if(lastTime!=0) {
                    // Example: 500 ms elapsed with duration 2 adds 0.25.
                    progress += (now - lastTime) / (1000.0f * duration);
                    if(progress > 1) {
                        progress = 1;
                        reverse();
                    }
                    scale    = 1;
                }
                lastTime = now;
            }
        }else if(state == 2){
            if(running && isSelected){
                double now = Calendar.getInstance().getTimeInMillis();
                if(lastTime!=0) {
                    // In state 2 progress runs down from its current value and stops at 0 instead
                    // of 1.
                    progress -= (now - lastTime) / (1000.0f * duration);
                    if(progress <= 0) {
                        progress = 0;
                        reverse();
                    }
                    scale    = 1;
                }
                lastTime = now;
            }
        }
    }

    public final float  getProgress(){
        return progress;
    }

    public final float  getScale(){
        return scale;
    }

    public final void   start(){
        running = true;
    }

    public final void   reset(){
        scale       = 1;
        lastTime    = 0;
        running     = false;
    }

    /**
     * Returns the live arrays rather than copies, so callers see the swap done by reverse.
     */
    public final int[]  getEndpoints(){
        return endpoints;
    }

    public final int[]  getDirection(){
        return direction;
    }
}
