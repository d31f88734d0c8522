/*
 * Panorama view for a single video surface; getSurface casts the renderer to IGLVideoRender, which
 * the constructor's parameter type guarantees.
 */
package com.alibaba.ais.vrplayer.impl.view;

import android.content.Context;
import android.view.Surface;

import com.alibaba.ais.vrplayer.interf.video.IGLVideoRender;

public class PanoVideoGLSurfaceView extends PanoBaseGLSurfaceView {
    private final String tag = this.getClass().getSimpleName();

    public PanoVideoGLSurfaceView(IGLVideoRender render, Context context, int GLVersion) {
        super(render, context, GLVersion);
    }

    public Surface getSurface() {
        return ((IGLVideoRender) mRender).getSurface();
    }

}
