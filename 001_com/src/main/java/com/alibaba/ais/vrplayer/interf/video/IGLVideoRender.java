package com.alibaba.ais.vrplayer.interf.video;

import android.view.Surface;

import com.alibaba.ais.vrplayer.interf.IGLRender;

/**
 * A renderer that draws one video: the player decodes into its surface.
 */
public interface IGLVideoRender extends IGLRender {
    Surface getSurface();
}
