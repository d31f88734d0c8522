/*
 * Draws a coordinate-system node's subtree with face culling and depth testing turned off, so the
 * focus overlay is drawn even where it faces away or sits behind other geometry.
 */
package com.alibaba.ais.vrplayer.ui.node;

import android.view.View;

import com.alibaba.ais.vrplayer.ui.GLManager;
import com.alibaba.ais.vrplayer.ui.math.Matrix4;

final class CoordinateSystemWrapper extends UINodeWrapper {
    final CoordinateSystemNode coordinateNode;

    CoordinateSystemWrapper(final CoordinateSystemNode coordinateNode,
                            final View view) {
        super(view);
        this.coordinateNode = coordinateNode;
    }

    @Override
    protected final void onUpdate(final Matrix4 m,
                                  final Matrix4 s,
                                  final Matrix4 v,
                                  final Matrix4 p,
                                  final Matrix4 mvp,
                                  final long elapsedTime) {
        // Both setters return a flag that is saved here and passed back after the subtree is
        // drawn, so the GL state the caller had is put back.
        final boolean s0 = GLManager.setCullFace(false);
        final boolean s1 = GLManager.setDepthTest(false);
        super.onUpdate(m, s, v, p, mvp, elapsedTime);
        GLManager.setCullFace(s0);
        GLManager.setDepthTest(s1);
    }
}
