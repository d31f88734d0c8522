/*
 * Gesture callback for `TouchEventProcessor`. Of all the callbacks, only a single tap does
 * anything: it notifies every `BaseUINode` in the current world's tree. The other callbacks return
 * false or do nothing.
 */
package com.alipay.android.app.vr.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TouchGestureListener implements GestureDetector.OnGestureListener{
	final TouchEventProcessor processor;
	
	TouchGestureListener( TouchEventProcessor p ){
		processor = p;
	}
	@Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	// Invoked from inside the processor's `gestureDetector.onTouchEvent` call, so on the up
    	// event this runs before the processor clears `touchedNodes`.
    	TouchEventProcessor.notifyWorldTree(processor);
    	if( processor.touchedNodes != null ){
    		processor.touchedNodes.size();
    	}
        return false;
    }
}
