/*
 * Panorama view for a renderer with several video surfaces; getSurfaces casts the stored renderer
 * to IGLMultiVideoRender, so the renderer passed in must implement it or that call throws
 * ClassCastException.
 */
package com.alibaba.ais.vrplayer.impl.view;

import android.content.Context;
import android.view.Surface;

import com.alibaba.ais.vrplayer.interf.IGLRender;
import com.alibaba.ais.vrplayer.interf.video.IGLMultiVideoRender;

public class PanoMultiVideoGLSurfaceView extends PanoBaseGLSurfaceView {
    private final String tag = this.getClass().getSimpleName();

    public PanoMultiVideoGLSurfaceView(IGLRender render, Context context, int GLVersion) {
        super(render, context, GLVersion);
    }

    public Surface[] getSurfaces() {
        return ((IGLMultiVideoRender) mRender).getSurfaces();
    }

}
