package com.alibaba.ais.vrplayer.interf.event;

import android.view.MotionEvent;

/**
 * Hears the touches on a VR surface view.
 */
public interface TouchEventHandler {
    boolean onTouchEvent(MotionEvent event);
}
