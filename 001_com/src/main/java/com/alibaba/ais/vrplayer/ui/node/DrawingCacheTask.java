/*
 * Builds a texture from a view's drawing cache as a Callable, so it can run on whatever thread
 * executes it.
 */
package com.alibaba.ais.vrplayer.ui.node;

import android.view.View;

import com.alibaba.ais.vrplayer.ui.common.Utils;
import com.alibaba.ais.vrplayer.ui.gl.NTexture;

import java.util.concurrent.Callable;

final class DrawingCacheTask implements Callable {
    final UINodeWrapper wrapper;
    final View view;

    DrawingCacheTask(final UINodeWrapper wrapper, final View view) {
        this.wrapper = wrapper;
        this.view = view;
    }

    @Override
    public final Object call() {
        Utils.layoutView(view);

        // Destroying first forces a fresh cache, so the bitmap reflects the layout just computed
        // rather than an older cached one.
        view.destroyDrawingCache();
        view.buildDrawingCache();

        return new NTexture.TextureData(view.getDrawingCache());
    }
}
