package com.alipay.android.app.vr.auth;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.node.PayBaseButton;
import com.alipay.android.app.vr.base.world.VRWorldManager;

/**
 * Cancel of the auth scene, and the close of its result and closing error panels: leaves the VR
 * screen.
 */
final class CancelClickListener implements PayBaseButton.OnClickListener, AlertNode.Callback {
    final VrAuthScene scene;

    CancelClickListener(VrAuthScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        StatisticManager.record("vr", "VrAuthScene::cancel", DateUtil.getCurrentTime());
        VRWorldManager.getInstance().finishActivity();
    }

    @Override
    public final void onClose() {
        VRWorldManager.getInstance().finishActivity();
    }
}
