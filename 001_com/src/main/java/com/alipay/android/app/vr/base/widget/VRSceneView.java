package com.alipay.android.app.vr.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.ais.vrplayer.impl.distortion.Distortion;
import com.alibaba.ais.vrplayer.interf.event.TouchEventHandler;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.util.HeadTracker;

/**
 * The view the VR pay world is drawn in: the background picture, the world's node tree (its
 * UIManager), the head tracker and the lens distortion. The OpenGL drawing is a plain stand-in:
 * the background is shown in an ImageView, while the node tree, touch and head tracking run as
 * they are.
 */
public class VRSceneView {
    private final Context context;
    private final Distortion distortion;
    private UIManager uiManager;
    private HeadTracker headTracker;
    private ImageView view;
    private TouchEventHandler touchEventHandler;
    private boolean splitMode;
    private int controlMode;

    public VRSceneView(Context context, Distortion distortion) {
        this.context = context;
        this.distortion = distortion;
    }

    public final void init() {
        uiManager = new UIManager(context);
        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                uiManager.notifySurfaceChanged(right - left, bottom - top);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchEventHandler != null) {
                    touchEventHandler.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    public final void attachTo(ViewGroup parent) {
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final View getView() {
        return view;
    }

    public final UIManager getUIManager() {
        return uiManager;
    }

    public final void setBackgroundBitmap(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public final void setTouchEventHandler(TouchEventHandler handler) {
        this.touchEventHandler = handler;
    }

    /** Split-screen VR draws the scene once for each eye through the lens distortion. */
    public final void setSplitMode(boolean split) {
        this.splitMode = split;
    }

    public final boolean isSplitMode() {
        return splitMode;
    }

    /** How the view follows the head: handed to the head tracker once the sensor is on. */
    public final void setControlMode(int mode) {
        this.controlMode = mode;
        if (headTracker != null) {
            headTracker.setTrackingMode(mode);
        }
    }

    public final int getControlMode() {
        return controlMode;
    }

    public final void enableSensor() {
        if (headTracker == null) {
            headTracker = new HeadTracker(context);
            headTracker.setTrackingMode(controlMode);
            headTracker.start();
        }
    }

    public final void onPause() {
        if (headTracker != null) {
            headTracker.pause();
        }
    }

    public final void onResume() {
        if (headTracker != null) {
            headTracker.resume();
        }
    }

    public final void onDestroy() {
        if (headTracker != null) {
            headTracker.stop();
        }
        uiManager.notifySurfaceDestroyed();
    }
}
