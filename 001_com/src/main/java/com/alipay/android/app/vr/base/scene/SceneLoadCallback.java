package com.alipay.android.app.vr.base.scene;

/**
 * Once the new scene is in, the switch is finished on the GL thread.
 */
final class SceneLoadCallback implements VRSceneManager.SceneCallback {
    final SceneStartTask task;

    SceneLoadCallback(SceneStartTask task) {
        this.task = task;
    }

    @Override
    public final void onSceneReady() {
        task.manager.uiManager.post(new UiAttachTask(task));
    }
}
