/*
 * Runnable that mounts a started scene's main and overlay nodes under the world root node, calls
 * the scene's onStart, then waits for the transition animations before posting the ready step to
 * the main thread.
 */
package com.alipay.android.app.vr.base.scene;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.vr.base.LogUtil;

final class SceneStartTask implements Runnable {

	final boolean animate;

	final VRBaseScene scene;

	final VRSceneManager manager;

	SceneStartTask(VRSceneManager manager, VRBaseScene scene) {
		super();
		this.manager = manager;
		this.scene = scene;
		this.animate = true;
	}

	@Override
	public final void run() {
		manager.world.getRootNode().addChild(scene.getMainNode());
		manager.world.getRootNode().addChild(scene.getOverlayNode());
		scene.onStart();

		if (animate) {
			// The wait is the longer of the old scene's exit and the new scene's enter duration.
			// For example, exit 300 ms and enter 500 ms give 500 ms. With no current scene, the
			// exit side counts as 0.
			long exitTime = manager.currentScene == null ? 0 : manager.currentScene.getExitDuration();
			long enterTime = scene == null ? 0 : scene.getEnterDuration();

			// 等旧场景退出与新场景进入中较长的一个完成后再回调
			new Handler(Looper.getMainLooper()).postDelayed(new SceneReadyTask(manager, new SceneLoadCallback(this)), Math.max(exitTime, enterTime));
		} else {
			try {
				manager.uiManager.post(new UiAttachTask(this));
			} catch (Throwable e) {
				LogUtil.printExceptionStackTrace(e);
			}
		}
	}
}
