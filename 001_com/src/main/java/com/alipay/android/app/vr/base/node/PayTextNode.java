package com.alipay.android.app.vr.base.node;

import android.widget.TextView;

import com.alibaba.ais.vrplayer.ui.node.UINodeWrapper;
import com.alipay.android.app.vr.base.UIUtils;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

/**
 * The paying account's line: its name in the given layout (the avatar keeps the layout's picture).
 */
public class PayTextNode extends UINodeWrapper {
    private final int accountId;

    public PayTextNode(VRBaseScene scene, int layoutId, int accountId, int avatarId) {
        super(scene.inflate(layoutId));
        this.accountId = accountId;
    }

    public final void setAccount(String account, String avatarUrl) {
        ((TextView) view.findViewById(accountId)).setText(account);
        setGeometry(UIUtils.getBounds(view));
    }
}
