package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.PayNumButton;

/**
 * A digit key of the password scene: enters its number.
 */
final class PwdNumSelectedListener implements PayNumButton.NumSelectedListener {
    final VrPwdPayScene scene;

    PwdNumSelectedListener(VrPwdPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onNumSelected(int number) {
        VrPwdPayScene.inputNum(scene, number);
    }
}
