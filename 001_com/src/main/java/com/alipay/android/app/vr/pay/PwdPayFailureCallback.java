package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.world.VRWorldManager;

/**
 * Closing the failure panel ends the VR pay screen.
 */
final class PwdPayFailureCallback implements AlertNode.Callback {
    final VrPwdPayScene scene;

    PwdPayFailureCallback(VrPwdPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClose() {
        VRWorldManager.getInstance().finishActivity();
    }
}
