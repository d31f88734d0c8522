package com.alipay.android.app.vr.base.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.math.Vector3;
import com.alibaba.ais.vrplayer.ui.node.UINode;
import com.alipay.android.app.vr.base.world.VREventHandler;
import com.alipay.android.app.vr.base.world.VRWorldBase;

/**
 * One screen of a VR world: its main and overlay nodes, shown by the scene manager after the
 * previous scene's exit and this one's enter time.
 */
public abstract class VRBaseScene implements VREventHandler {
    protected VRSceneManager sceneManager;
    protected VRWorldBase world;
    protected Context context;
    /** Where the scene's content stands: one unit straight ahead of the viewer. */
    protected final Vector3 position = new Vector3(0, 0, -1);
    private UINode mainNode;
    private UINode overlayNode;

    final void attach(VRSceneManager sceneManager, VRWorldBase world) {
        this.sceneManager = sceneManager;
        this.world = world;
        this.context = world.getContext();
    }

    /** The scene's content goes under this node. */
    public AbstractNode getMainNode() {
        if (mainNode == null) {
            mainNode = new UINode(context);
        }
        return mainNode;
    }

    /** Loading and alert panels go under this node, above the content. */
    public AbstractNode getOverlayNode() {
        if (overlayNode == null) {
            overlayNode = new UINode(context);
            overlayNode.getTransformation().setTranslation(position);
        }
        return overlayNode;
    }

    public final Context getContext() {
        return context;
    }

    public final UIManager getUIManager() {
        return world.getUIManager();
    }

    public final View inflate(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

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
