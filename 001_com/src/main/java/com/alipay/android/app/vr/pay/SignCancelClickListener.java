package com.alipay.android.app.vr.pay;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.node.PayBaseButton;
import com.alipay.android.app.vr.base.world.VRWorldManager;

/**
 * Cancel of the sign-and-pay scene, and the close of its success and failure panels: leaves the
 * VR pay screen.
 */
final class SignCancelClickListener implements PayBaseButton.OnClickListener, AlertNode.Callback {
    final VrSignPayScene scene;

    SignCancelClickListener(VrSignPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        StatisticManager.addEvent("vr", "VrSignPayScene::cancel", DateUtil.getCurrentTime());
        VRWorldManager.getInstance().finishActivity();
    }

    @Override
    public final void onClose() {
        VRWorldManager.getInstance().finishActivity();
    }
}
