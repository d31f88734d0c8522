package com.alipay.android.app.vr.base.node;

import android.content.Context;

import com.alibaba.ais.vrplayer.ui.FocusEvent;
import com.alibaba.ais.vrplayer.ui.node.UINode;

/**
 * A node of the VR pay screens that can be tapped or touched: the finger mode sends the touch
 * as focus and a tap on the screen as a tap to every node of the world.
 */
public class BaseUINode extends UINode {
    public BaseUINode(Context context) {
        super(context);
    }

    /** A tap on the screen; nodes that act on it override this. */
    public void onTap() {
    }

    public final boolean dispatchFocus(FocusEvent event) {
        return onFocusEvent(event);
    }
}
