/*
 * Base for a VR world. Subclasses supply onCreate, onDestroy and createScene, while the final
 * attach, create and destroy methods fix when the shared root node is added to and removed from
 * the UIManager. Scene nodes are hung under getRootNode, so this one root carries everything the
 * world shows.
 */
package com.alipay.android.app.vr.base.world;

import android.content.Context;

import com.alibaba.ais.vrplayer.ui.AbstractNode;
import com.alibaba.ais.vrplayer.ui.UIManager;
import com.alibaba.ais.vrplayer.ui.geometry.Rectangle;
import com.alibaba.ais.vrplayer.ui.node.DillyNode;
import com.alibaba.ais.vrplayer.ui.node.UINode;
import com.alipay.android.app.vr.base.environment.VREnvironment;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

public abstract class VRWorldBase implements VREventHandler {

	protected Context context;

	protected UIManager uiManager;

	private VREnvironment environment;

	/**
	 * 根节点。
	 */
	private UINode rootNode;

	protected VRWorldBase() {
	}

	protected abstract void onCreate();

	/**
	 * The context is stored before getRootNode runs, because the root node is built lazily with
	 * this context.
	 */
	protected final void attach(Context context, VREnvironment environment, UIManager uiManager) {
		this.context = context;
		this.environment = environment;
		this.uiManager = uiManager;

		// If nothing has asked for the root yet, it is created at this call.
		this.uiManager.addNode(getRootNode());
	}

	public abstract VRBaseScene createScene();

	protected abstract void onDestroy();

	protected final void destroy() {
		onDestroy();
		// Subclass cleanup runs first, while the root is still attached. Removal needs attach to
		// have run, since it goes through the stored uiManager.
		this.uiManager.removeNode(getRootNode());
	}

	protected final void create() {
		onCreate();
	}

	public final AbstractNode getRootNode() {
		if (rootNode == null) {
			// The root is created once with a zero-size rectangle, and every later call returns
			// the same node.
			rootNode = new DillyNode(context, Rectangle.create(0F, 0F));
		}
		return rootNode;
	}

	public final VREnvironment getEnvironment() {
		return environment;
	}

	public final Context getContext() {
		return this.context;
	}

	public final UIManager getUIManager() {
		return this.uiManager;
	}

}
