package com.alibaba.ais.vrplayer.interf.video;

import android.view.Surface;

import com.alibaba.ais.vrplayer.interf.IGLRender;

/**
 * A renderer that draws several videos, one surface each.
 */
public interface IGLMultiVideoRender extends IGLRender {
    Surface[] getSurfaces();
}
