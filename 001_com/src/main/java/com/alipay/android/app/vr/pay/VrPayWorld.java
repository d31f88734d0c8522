package com.alipay.android.app.vr.pay;

import android.os.Bundle;

import com.alipay.android.app.vr.base.scene.VRBaseScene;
import com.alipay.android.app.vr.base.scene.VRSceneManager;
import com.alipay.android.app.vr.base.world.VRWorldBase;

/**
 * The world of one VR pay: once created it runs the cash desk's pay for its order ("orderStr"
 * in params) on its own thread (VrPayStartTask); the pay's screens are loaded into its scene
 * manager as the cash desk shows them.
 */
public class VrPayWorld extends VRWorldBase {
    final Bundle params;
    volatile boolean payFinished;
    volatile Bundle payResult;
    VRSceneManager sceneManager;

    public VrPayWorld(Bundle params) {
        this.params = params;
    }

    @Override
    protected void onCreate() {
        sceneManager = new VRSceneManager(getContext(), getUIManager(), this);
        new Thread(new VrPayStartTask(this), "vr-pay").start();
    }

    /** The first screen comes from the cash desk once the pay has started. */
    @Override
    public VRBaseScene createScene() {
        return null;
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    public void onModeChanged(int mode) {
        if (sceneManager != null) {
            sceneManager.onModeChanged(mode);
        }
    }
}
