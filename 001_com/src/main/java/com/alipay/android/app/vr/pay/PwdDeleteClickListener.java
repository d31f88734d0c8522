package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * The delete key of the password scene: clears the last digit.
 */
final class PwdDeleteClickListener implements PayBaseButton.OnClickListener {
    final VrPwdPayScene scene;

    PwdDeleteClickListener(VrPwdPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        VrPwdPayScene.inputDel(scene);
    }
}
