/*
 * Frame node that outlines a UINode: each update it copies that node's geometry and focus flag,
 * then draws with the inherited frame logic.
 */
package com.alibaba.ais.vrplayer.ui.node;

import android.content.Context;

import com.alibaba.ais.vrplayer.ui.math.Matrix4;

final class UINodeFrame extends FrameNode {
    final UINode uiNode;

    UINodeFrame(final UINode uiNode, final Context appContext) {
        super(appContext);
        this.uiNode = uiNode;
    }

    @Override
    protected final void onUpdate(final Matrix4 m,
                                  final Matrix4 s,
                                  final Matrix4 v,
                                  final Matrix4 p,
                                  final Matrix4 mvp,
                                  final long elapsedTime) {
        // Nothing is drawn until the outlined node has geometry.
        if (null == uiNode.geometry) {
            return;
        }

        // Copied every frame, so later changes to the outlined node's geometry or focus show up in
        // the frame.
        setGeometry(uiNode.geometry);
        setFocused(uiNode.isFocused());

        super.onUpdate(m, s, v, p, mvp, elapsedTime);
    }
}
