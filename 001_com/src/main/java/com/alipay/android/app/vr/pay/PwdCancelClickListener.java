package com.alipay.android.app.vr.pay;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.vr.base.node.PayBaseButton;
import com.alipay.android.app.vr.base.world.VRWorldManager;

/**
 * The cancel button of the password scene: leaves the VR pay screen.
 */
final class PwdCancelClickListener implements PayBaseButton.OnClickListener {
    final VrPwdPayScene scene;

    PwdCancelClickListener(VrPwdPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        StatisticManager.addEvent("vr", "VrPwdPayScene::cancel", DateUtil.getCurrentTime());
        VRWorldManager.getInstance().finishActivity();
    }
}
