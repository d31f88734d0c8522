package com.alipay.android.app.vr.base.scene;

final class RefreshTask implements Runnable {
    final VRSceneManager manager;

    RefreshTask(VRSceneManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.currentScene != null) {
            manager.currentScene.onRefresh();
        }
    }
}
