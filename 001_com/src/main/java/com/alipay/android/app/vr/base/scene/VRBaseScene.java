package com.alipay.android.app.vr.base.scene;

import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alipay.android.app.vr.base.world.VREventHandler;
import com.alipay.android.app.vr.base.world.VRWorldBase;

/**
 * One screen of a VR world: its main and overlay nodes, shown by the scene manager after the
 * previous scene's exit and this one's enter time.
 */
public abstract class VRBaseScene implements VREventHandler {
    protected VRSceneManager sceneManager;
    protected VRWorldBase world;

    final void attach(VRSceneManager sceneManager, VRWorldBase world) {
        this.sceneManager = sceneManager;
        this.world = world;
    }

    public abstract AbstractNode getMainNode();

    public abstract AbstractNode getOverlayNode();

    protected abstract void onStart();

    /** The scene is taken off screen for the next one. */
    protected void onStop() {
    }

    /** Draws the scene again from its data. */
    protected void onRefresh() {
    }

    public long getEnterDuration() {
        return 0;
    }

    public long getExitDuration() {
        return 0;
    }

    @Override
    public void onModeChanged(int mode) {
    }
}
