package com.alipay.android.app.vr.auth;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;
import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * The submit button of the auth scene: grants the listed auth options through the request's next
 * action, showing loading until the result comes.
 */
final class SubmitClickListener implements PayBaseButton.OnClickListener {
    final VrAuthScene scene;

    SubmitClickListener(VrAuthScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        StatisticManager.record("vr", "VrAuthScene::submit", DateUtil.getCurrentTime());
        scene.showLoading(null);
        scene.payMsgHandler.submitAuth(scene.optionKeys.toJSONString(), scene.request.getString("nextAction"));
    }
}
