/*
 * Contract a GLSurfaceView renderer meets for the player views. Besides the GL callbacks, it takes
 * zoom, split-screen mode, pause state and view reset, and hands out the HeadTracker that views
 * feed rotation deltas into.
 */
package com.alibaba.ais.vrplayer.interf;

import android.opengl.GLSurfaceView;

import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.util.HeadTracker;

/**
 * render 接口，给播放器提供绘制的渲染工具。
 */
public interface IGLRender extends GLSurfaceView.Renderer {
    /**
     * 用来设置视图的缩放效果。
     */
    void setScale(float zoom);

    /**
     * 是否是分屏渲染。
     */
    void setSplitMode(boolean goggles);

    /**
     * 重置当前朝向。
     */
    void resetView();

    HeadTracker getHeadTracker();

    void setUIManager(UIManager uiManager);

    /**
     * 设置全局的surfaceview对象。
     */
    void setSurfaceView(VRGLSurfaceView view);

    void setPaused(boolean pause);

}
