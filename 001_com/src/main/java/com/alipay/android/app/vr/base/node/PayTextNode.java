package com.alipay.android.app.vr.base.node;

import android.view.View;
import android.widget.TextView;

import com.alibaba.ais.vrplayer.ui.node.UINodeWrapper;
import com.alipay.android.app.vr.base.UIUtils;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

/**
 * The paying account's line (or a titled line): its text in the given layout (the avatar keeps the layout's picture).
 */
public class PayTextNode extends UINodeWrapper {
    private final int accountId;

    public PayTextNode(VRBaseScene scene, int layoutId, int accountId, int avatarId) {
        this(scene, scene.inflate(layoutId), accountId, avatarId);
    }

    public PayTextNode(VRBaseScene scene, View layout, int accountId, int avatarId) {
        super(layout);
        this.accountId = accountId;
    }

    public final void setAccount(String account, String avatarUrl) {
        ((TextView) view.findViewById(accountId)).setText(account);
        setGeometry(UIUtils.getBounds(view));
    }
}
