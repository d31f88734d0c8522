package com.alipay.android.app.vr.pay;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * The confirm button of the sign panel: the panel, its protocol link and the button give way to
 * the password pad.
 */
final class SignConfirmClickListener implements PayBaseButton.OnClickListener {
    final VrSignPayScene scene;

    SignConfirmClickListener(VrSignPayScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        StatisticManager.addEvent("vr", "VrSignPayScene::confirm", DateUtil.getCurrentTime());
        scene.panelNode.removeChild(scene.signPanelNode);
        scene.panelNode.removeChild(scene.protocolButton);
        scene.panelNode.removeChild(button);
        scene.panelNode.addChild(VrSignPayScene.getPwdInputNode(scene));
    }
}
