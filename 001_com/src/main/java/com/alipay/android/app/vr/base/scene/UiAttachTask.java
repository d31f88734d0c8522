package com.alipay.android.app.vr.base.scene;

import com.alibaba.ais.vrplayer.ui.AbstractNode;

/**
 * Takes the previous scene's nodes off the world and makes the started scene the current one.
 */
final class UiAttachTask implements Runnable {
    final SceneStartTask task;

    UiAttachTask(SceneStartTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        VRSceneManager manager = task.manager;
        VRBaseScene previous = manager.currentScene;
        if (previous != null && previous != task.scene) {
            AbstractNode root = manager.world.getRootNode();
            root.removeChild(previous.getMainNode());
            root.removeChild(previous.getOverlayNode());
            previous.onStop();
        }
        manager.currentScene = task.scene;
    }
}
