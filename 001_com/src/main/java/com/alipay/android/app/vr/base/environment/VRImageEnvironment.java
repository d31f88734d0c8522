package com.alipay.android.app.vr.base.environment;

import com.alipay.android.app.vr.base.widget.HUDView;
import com.alipay.android.app.vr.base.widget.VRSceneView;

/**
 * A world shown over a still background image: the scene view and the heads-up layer above it.
 */
public class VRImageEnvironment implements VREnvironment {
    private final VRSceneView sceneView;
    private final HUDView hudView;

    public VRImageEnvironment(VRSceneView sceneView, HUDView hudView) {
        this.sceneView = sceneView;
        this.hudView = hudView;
    }

    public final VRSceneView getSceneView() {
        return sceneView;
    }

    public final HUDView getHudView() {
        return hudView;
    }
}
