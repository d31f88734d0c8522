/*
 * Key listener installed by PanoBaseGLSurfaceView that hands each key event it receives to the
 * view's handleKeyEvent at full step scale and returns false, leaving the event unconsumed.
 */
package com.alibaba.ais.vrplayer.impl.view;

import android.view.KeyEvent;
import android.view.View;

final class PanoBaseKeyListener implements View.OnKeyListener {
    final PanoBaseGLSurfaceView view;
    PanoBaseKeyListener(PanoBaseGLSurfaceView panoBaseGLSurfaceView) {
        view = panoBaseGLSurfaceView;
    }
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        String s = ((PanoBaseGLSurfaceView) view).tag;
        view.handleKeyEvent(keyCode, 1);
        return false;
    }
}
