/*
 * Switches scenes inside one VRWorldBase. loadScene binds a scene to this manager and the world,
 * then posts a SceneStartTask on the main-thread handler, which mounts the scene's nodes and later
 * runs the ready step. Mode changes received as a VREventHandler go only to currentScene.
 */
package com.alipay.android.app.vr.base.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alipay.android.app.vr.base.LogUtil;
import com.alipay.android.app.vr.base.world.VREventHandler;
import com.alipay.android.app.vr.base.world.VRWorldBase;

/**
 * 顶层VR接口，负责切换场景。
 */
public class VRSceneManager implements VREventHandler {

	public VRBaseScene currentScene;

	protected Context context;

	protected UIManager uiManager;

	VRWorldBase world;

	private Handler handler;

	public VRSceneManager(Context context, UIManager uiManager, VRWorldBase world) {
		super();
		this.context = context;
		this.uiManager = uiManager;
		this.world = world;
		// The handler is bound to the main looper, so scene starts and refreshes run on the UI
		// thread whichever thread calls in.
		this.handler = new Handler(Looper.getMainLooper());
	}

	public final void refresh() {
		try {
			// A zero delay still defers RefreshTask to a later pass of the main loop instead of
			// running it inline.
			handler.postDelayed(new RefreshTask(this), 0);
		} catch (Throwable e) {
			LogUtil.printExceptionStackTrace(e);
		}
	}

	public final void loadScene(VRBaseScene scene) {
		try {
			new StringBuilder("loadScene: ").append(scene.getClass().getSimpleName());
			LogUtil.log();

			/**
			 * 初始化成员变量
			 */
			scene.attach(this, world);

			/**
			 * 启动新场景
			 */
			handler.post(new SceneStartTask(this, scene));
		} catch (Throwable e) {
			// Any failure here, including a null scene, is only logged, and the scene is not
			// started.
			LogUtil.printExceptionStackTrace(e);
		}
	}

	@Override
	public void onModeChanged(int mode) {
		if (currentScene != null) {
			currentScene.onModeChanged(mode);
		}
	}

	interface SceneCallback {

		void onSceneReady();
	}
}
