/*
 * Process-wide holder for the current VR world and the activity, UIManager and environment it runs
 * with. init stores the collaborators and setWorld hands the switch to SetWorldTask on the main
 * thread. Mode changes are forwarded to the world, and release destroys the world and drops every
 * reference.
 */
package com.alipay.android.app.vr.base.world;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alipay.android.app.vr.base.environment.VREnvironment;

/**
 * vr世界管理器
 */
public final class VRWorldManager {

	private static VRWorldManager instance;

	VRWorldBase world;

	VREnvironment environment;

	Activity activity;

	UIManager uiManager;

	private VRWorldManager() {

	}

	/**
	 * Created lazily on the first call; later calls return the same instance.
	 */
	public static VRWorldManager getInstance() {
		if (instance == null) {
			instance = new VRWorldManager();
		}
		return instance;
	}

	public final void dispatchModeChange(int mode) {
		if (world != null) {
			// Forwarded only when a world is set; otherwise the mode change is dropped.
			world.onModeChanged(mode);
		}
	}

	public final void init(Activity activity, UIManager uiManager, VREnvironment environment) {
		this.activity = activity;
		this.uiManager = uiManager;
		this.environment = environment;
	}

	/**
	 * 指定当前世界，切换世界
	 */
	public final void setWorld(VRWorldBase world) {
		// Nothing changes synchronously here; the world field is left as it is until SetWorldTask
		// runs on the main thread.
		new Handler(Looper.getMainLooper()).post(new SetWorldTask(this, world));
	}

	public final VRWorldBase getWorld() {
		return world;
	}

	public final void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 释放所有资源
	 */
	public final void release() {
		/**
		 * 销毁世界
		 */
		if(world != null) {
			// The world is destroyed before the fields are cleared, so its root node can still be
			// removed through its own UIManager.
			world.destroy();
		}
		
		/**
		 * 制空所有引用
		 */
		world = null;
		environment = null;
		// After this, finishActivity does nothing until init stores an activity again.
		activity = null;
		uiManager = null;
	}

}
