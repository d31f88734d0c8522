package com.alipay.android.app.vr.auth;

import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * Shows the next page of the auth texts.
 */
final class NextPageClickListener implements PayBaseButton.OnClickListener {
    final VrAuthScene scene;

    NextPageClickListener(VrAuthScene scene) {
        this.scene = scene;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        if (scene.pageIndex < scene.maxPageIndex) {
            scene.pageIndex++;
            scene.refreshPages();
        }
    }
}
