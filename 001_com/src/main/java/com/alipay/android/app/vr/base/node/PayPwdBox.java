package com.alipay.android.app.vr.base.node;

import com.alibaba.ais.vrplayer.ui.node.UINode;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

/**
 * One box of the six-digit password row: empty, or holding the digit entered into it.
 */
public class PayPwdBox extends UINode {
    private int number = -1;

    public PayPwdBox(VRBaseScene scene) {
        super(scene.getContext());
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    /** The digit held, or "" when empty. */
    public final String getNumber() {
        return number < 0 ? "" : String.valueOf(number);
    }

    public final void clear() {
        number = -1;
    }
}
