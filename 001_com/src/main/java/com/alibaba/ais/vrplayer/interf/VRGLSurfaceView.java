/*
 * Base GLSurfaceView for the player that holds the renderer and an optional touch handler for
 * subclasses. Subclasses assign mRender in their constructors, and setSplitMode forwards to it, so
 * calling it before a renderer is assigned throws NullPointerException. updateWidth and
 * updateHeight do nothing here and are there for subclasses to override.
 */
package com.alibaba.ais.vrplayer.interf;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.alibaba.ais.vrplayer.interf.event.TouchEventHandler;

public class VRGLSurfaceView extends GLSurfaceView {
    public static final int GLSURFACEVIEW_CREATE = 0;
    public static final int GLSURFACEVIEW_CHANGED = 1;
    protected IGLRender mRender;

    /**
     * Null until setOnTouchEventListener is called, so subclasses check it before forwarding.
     */
    protected TouchEventHandler mTouchListener;

    public VRGLSurfaceView(Context context) {
        super(context);
    }

    public VRGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IGLRender getRender() {
        return mRender;
    }

    public void setOnTouchEventListener(TouchEventHandler listener) {
        mTouchListener = listener;
    }

    public void updateHeight(int height) {
    }

    public void updateWidth(int width) {
    }

    public void setSplitMode(boolean mode) {
        mRender.setSplitMode(mode);
    }
}
