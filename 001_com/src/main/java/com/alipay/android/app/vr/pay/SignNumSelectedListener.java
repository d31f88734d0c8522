package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.PayNumButton;

/**
 * A digit key of the sign-and-pay scene: enters its number.
 */
final class SignNumSelectedListener implements PayNumButton.NumSelectedListener {
    final VrSignPayScene scene;

    SignNumSelectedListener(VrSignPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onNumSelected(int number) {
        VrSignPayScene.inputNum(scene, number);
    }
}
