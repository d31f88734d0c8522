package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.world.VRWorldManager;

/**
 * Closing the success panel ends the VR pay screen.
 */
final class PwdPaySuccessCallback implements AlertNode.Callback {
    final VrPwdPayScene scene;

    PwdPaySuccessCallback(VrPwdPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClose() {
        VRWorldManager.getInstance().finishActivity();
    }
}
