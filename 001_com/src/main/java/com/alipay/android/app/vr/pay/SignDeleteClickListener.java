package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * The delete key of the sign-and-pay scene: clears the last digit.
 */
final class SignDeleteClickListener implements PayBaseButton.OnClickListener {
    final VrSignPayScene scene;

    SignDeleteClickListener(VrSignPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        VrSignPayScene.inputDel(scene);
    }
}
