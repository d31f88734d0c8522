package com.alibaba.ais.vrplayer.impl.render.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.alibaba.ais.vrplayer.interf.VRGLSurfaceView;
import com.alibaba.ais.vrplayer.interf.video.IGLVideoRender;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.util.HeadTracker;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A plain stand-in for the side-by-side stereo video renderer (Robolectric has no GL; the README
 * names it): the player decodes into the surface made on the GL thread, and each frame the newest
 * picture is latched and the screen cleared, but the picture is not drawn. No head tracking.
 */
public class StereoRender implements IGLVideoRender {
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private float scale = 1.0f;
    private boolean splitMode;
    private boolean paused;
    private UIManager uiManager;
    private VRGLSurfaceView surfaceView;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        surfaceTexture = new SurfaceTexture(textures[0]);
        surface = new Surface(surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (uiManager != null) {
            uiManager.notifySurfaceChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (paused) {
            return;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void setScale(float zoom) {
        scale = zoom;
    }

    @Override
    public void setSplitMode(boolean goggles) {
        splitMode = goggles;
    }

    @Override
    public void resetView() {
        scale = 1.0f;
    }

    @Override
    public HeadTracker getHeadTracker() {
        return null;
    }

    @Override
    public void setUIManager(UIManager uiManager) {
        this.uiManager = uiManager;
    }

    @Override
    public void setSurfaceView(VRGLSurfaceView view) {
        surfaceView = view;
    }

    @Override
    public void setPaused(boolean pause) {
        paused = pause;
    }
}
