package com.alibaba.ais.vrplayer.ui.node;

import android.view.View;

import com.alibaba.ais.vrplayer.ui.gl.ViewTexture;

/**
 * Shows an Android view in the scene: the view is laid out off screen and its drawing becomes
 * the texture of every state.
 */
public class UINodeWrapper extends DillyNode {
    protected final View view;

    @SuppressWarnings("unchecked")
    public UINodeWrapper(View view) {
        super(view.getContext(), null);
        this.view = view;
        ViewTexture texture = new ViewTexture(String.valueOf(view), new DrawingCacheTask(this, view));
        stateNormal.setTexture(texture);
        stateActive.setTexture(texture);
        stateDisable.setTexture(texture);
        stateInit.setTexture(texture);
    }
}
