package com.alipay.android.app.vr.auth;

import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * Shows the previous page of the auth texts.
 */
final class PrevPageClickListener implements PayBaseButton.OnClickListener {
    final VrAuthScene scene;

    PrevPageClickListener(VrAuthScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        if (scene.pageIndex > 0) {
            scene.pageIndex--;
            scene.refreshPages();
        }
    }
}
