package com.alipay.android.app.vr.base.scene;

/**
 * The scenes' exit and enter times are over.
 */
final class SceneReadyTask implements Runnable {
    final VRSceneManager manager;
    final VRSceneManager.SceneCallback callback;

    SceneReadyTask(VRSceneManager manager, VRSceneManager.SceneCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onSceneReady();
    }
}
