package com.alipay.android.app.vr.pay;

import android.content.Intent;

import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * The protocol link of the sign panel: opens the protocol's page under its title.
 */
final class SignProtocolClickListener implements PayBaseButton.OnClickListener {
    final VrSignPayScene scene;
    final String title;
    final String url;

    SignProtocolClickListener(VrSignPayScene scene, String title, String url) {
        this.scene = scene;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        Intent intent = new Intent(scene.getContext(), MiniWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        scene.getContext().startActivity(intent);
    }
}
