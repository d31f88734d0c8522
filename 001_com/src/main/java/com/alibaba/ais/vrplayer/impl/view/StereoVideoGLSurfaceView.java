/*
 * GL surface view that creates its own StereoRender and exposes that renderer's video surface for
 * a player to draw into. All four constructors go through initRender, and the two without explicit
 * settings use split mode off and GL version 2. Touch events are not turned into rotation here;
 * they are only forwarded to any registered handler.
 */
package com.alibaba.ais.vrplayer.impl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.alibaba.ais.vrplayer.impl.render.video.StereoRender;
import com.alibaba.ais.vrplayer.interf.VRGLSurfaceView;
import com.alibaba.ais.vrplayer.interf.video.IGLVideoRender;

@SuppressLint("ViewConstructor")
public class StereoVideoGLSurfaceView extends VRGLSurfaceView {
    private static String tag = "StereoVideoGLSurfaceView";

    public StereoVideoGLSurfaceView(Context context) {
        super(context);
        initRender(false, 2);
    }

    public StereoVideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRender(false, 2);
    }

    public StereoVideoGLSurfaceView(Context context, boolean isSplit, int GLVersion) {
        super(context);
        initRender(isSplit, GLVersion);
    }

    public StereoVideoGLSurfaceView(Context context, AttributeSet attrs, boolean isSplit, int GLVersion) {
        super(context, attrs);
        initRender(isSplit, GLVersion);
    }

    /**
     * The GL version is set before setRenderer, as GLSurfaceView requires, and split mode is
     * applied to the renderer after it is installed.
     */
    private void initRender(boolean isSplit, int GLVersion) {
        setEGLContextClientVersion(GLVersion);
        mRender = new StereoRender();
        setRenderer(mRender);
        mRender.setSplitMode(isSplit);
    }

    public Surface getSurface() {
        return ((IGLVideoRender) mRender).getSurface();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mTouchListener != null) {
            mTouchListener.onTouchEvent(motionEvent);
        }
        return true;
    }
}
