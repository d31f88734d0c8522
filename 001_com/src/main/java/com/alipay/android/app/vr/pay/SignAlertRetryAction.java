package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.node.PayPwdBox;

/**
 * Closing an error panel of the sign-and-pay scene that allows a retry submits the kept password
 * again.
 */
final class SignAlertRetryAction implements AlertNode.Callback {
    final VrSignPayScene scene;

    SignAlertRetryAction(VrSignPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClose() {
        scene.showLoading(null);
        String pwd = "";
        for (PayPwdBox box : scene.pwdBoxes) {
            pwd = pwd + box.getNumber();
        }
        scene.msgHandler.submitPassword(pwd, scene.params.getString("nextAction"));
    }
}
