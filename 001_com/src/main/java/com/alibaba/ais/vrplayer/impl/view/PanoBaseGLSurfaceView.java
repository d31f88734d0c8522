/*
 * Turns touch drags, two-finger pinches and D-pad keys on a GL surface into view changes for the
 * panorama renderer given at construction. Drags and keys both feed yaw and pitch deltas into the
 * renderer's HeadTracker. A pinch passes the ratio of current to starting finger spacing to the
 * renderer's setScale. Degrees per pixel are set only by updateWidth and updateHeight, so drags
 * rotate by nothing until those have run. Each touch event is then forwarded to any registered
 * TouchEventHandler.
 */
package com.alibaba.ais.vrplayer.impl.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.ais.vrplayer.interf.IGLRender;
import com.alibaba.ais.vrplayer.interf.VRGLSurfaceView;
import com.alibaba.ais.vrplayer.util.HeadTracker;

import java.util.ArrayList;

/**
 * VR的视频事件以及控制的类。
 */
public class PanoBaseGLSurfaceView extends VRGLSurfaceView {
    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_SCALE = 1;
    public static final float MAX_SCALE = 3;
    public static final float MIN_SCALE = 1;
    public static int GL_VERSION = 2;
    public static final float MAX_Y_ANGLE = 90f;
    public static final float MIN_Y_ANGLE = -90f;
    public static final float SHORT_KEY_DEGREE = 3f;
    final String tag = this.getClass().getSimpleName();
    /**
     * Last seen x and y of each tracked pointer, indexed by pointer index; a drag takes its delta
     * from these and overwrites them after each move.
     */
    private ArrayList touchXs = new ArrayList();
    private ArrayList touchYs = new ArrayList();
    /**
     * Degrees of rotation per pixel of drag, 180 divided by the view size; zero until updateWidth
     * or updateHeight runs.
     */
    private float xDegreePerPixel;
    private float yDegreePerPixel;
    /**
     * Finger distance when the second pointer went down, used as the divisor for the pinch ratio.
     */
    private float initialPinchSpacing;
    private float[] matrix = new float[16];
    private int touchMode = TOUCH_MODE_NONE;
    private HeadTracker headTracker;

    /**
     * The head tracker is read from the renderer once here and kept, so later drags and keys all
     * act on that same tracker object.
     */
    public PanoBaseGLSurfaceView(IGLRender render, Context context
            , int GLVersion) {
        super(context);
        // GLSurfaceView only honors the client version if it is set before setRenderer.
        setEGLContextClientVersion(GLVersion);
        mRender = render;
        setRenderer(mRender);
        headTracker = mRender.getHeadTracker();
        setOnKeyListener(new PanoBaseKeyListener(this));
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers;
     * pointers at (0,0) and (30,40) give 50.
     */
    private static float getSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public IGLRender getRender() {
        return mRender;
    }

    /**
     * Arrow keys nudge the view by SHORT_KEY_DEGREE times scale; up/down feed addPitch and
     * left/right feed addYaw, as a drag does. Other keys add zero.
     */
    public void handleKeyEvent(int keyCode, float scale) {
        float offsetX = 0;
        float offsetY = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                offsetX += SHORT_KEY_DEGREE;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                offsetX -= SHORT_KEY_DEGREE;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                offsetY += SHORT_KEY_DEGREE;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                offsetY -= SHORT_KEY_DEGREE;
                break;
            default:
                break;
        }
        // Scale is 1 for a press and 0.5 for a long press, so a long-pressed up arrow adds 1.5
        // degrees of pitch.
        offsetX = offsetX * scale;
        offsetY = offsetY * scale;
        // offsetY holds left/right and goes to yaw, while offsetX holds up/down and goes to pitch.
        headTracker.addYaw(offsetY);
        headTracker.addPitch(offsetX);
        new StringBuilder("handleKeyEvent ").append(offsetX).append(" ").append(offsetY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed.
        handleKeyEvent(keyCode, 1);
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        handleKeyEvent(keyCode, 0.5f);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts here: both lists are emptied so the first pointer lands at
                // index 0.
                touchMode = TOUCH_MODE_NONE;
                touchXs.clear();
                touchYs.clear();
                int index = MotionEventCompat.getActionIndex(motionEvent);
                touchXs.add(index, motionEvent.getX(index));
                touchYs.add(index, motionEvent.getY(index));
                break;
            // Lifting any finger drops its stored position and ends pinch mode, so a remaining
            // finger then drags.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                int pointIndex = MotionEventCompat.getActionIndex(motionEvent);
                touchXs.remove(pointIndex);
                touchYs.remove(pointIndex);
                touchMode = TOUCH_MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing is captured when the second finger lands, so later moves scale relative
                // to it: fingers 100 px apart spreading to 200 px give setScale(2).
                this.initialPinchSpacing = getSpacing(motionEvent);
                touchMode = TOUCH_MODE_SCALE;
                int touchIndex = MotionEventCompat.getActionIndex(motionEvent);
                touchXs.add(touchIndex, motionEvent.getX(touchIndex));
                touchYs.add(touchIndex, motionEvent.getY(touchIndex));
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_SCALE) {
                    float scaleOffset = getSpacing(motionEvent) / initialPinchSpacing;
                    mRender.setScale(scaleOffset);
                    MotionEventCompat.getActionIndex(motionEvent);
                    // While pinching, only pointers 0 and 1 have their stored positions refreshed.
                    touchXs.set(0, motionEvent.getX(0));
                    touchYs.set(0, motionEvent.getY(0));
                    touchXs.set(1, motionEvent.getX(1));
                    touchYs.set(1, motionEvent.getY(1));
                } else {
                    int pointerIndex = MotionEventCompat.getActionIndex(motionEvent);
                    float x = motionEvent.getX(pointerIndex);
                    float y = motionEvent.getY(pointerIndex);
                    float lastX = (Float) touchXs.get(pointerIndex);
                    float lastY = (Float) touchYs.get(pointerIndex);
                    // Negated so that a 100 px rightward drag on a 1080 px wide view gives -100 ×
                    // 180/1080 ≈ -16.7 degrees of yaw.
                    float angleWidth = -(x - lastX);
                    float angleHeight = -(y - lastY);
                    angleWidth *= xDegreePerPixel;
                    angleHeight *= yDegreePerPixel;
                    headTracker.addYaw(angleWidth);
                    headTracker.addPitch(angleHeight);

                    touchXs.set(pointerIndex, x);
                    touchYs.set(pointerIndex, y);
                }
                // A redraw is requested after every move, whether it scaled or rotated.
                requestRender();
                break;
            default:
                break;
        }
        if (mTouchListener != null) {
            mTouchListener.onTouchEvent(motionEvent);
        }
        // Returning true claims the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void updateHeight(int mheight) {
        super.updateHeight(mheight);
        // A drag across the full height turns 180 degrees of pitch, as a full-width drag turns 180
        // degrees of yaw.
        yDegreePerPixel = 180.0f / mheight;
    }

    @Override
    public void updateWidth(int mwidth) {
        super.updateWidth(mwidth);
        xDegreePerPixel = 180.0f / mwidth;
    }

}
