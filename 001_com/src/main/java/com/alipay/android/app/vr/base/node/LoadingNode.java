package com.alipay.android.app.vr.base.node;

import android.widget.TextView;

import com.alibaba.ais.vrplayer.ui.node.UINodeWrapper;
import com.alipay.android.app.vr.base.UIUtils;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

/**
 * The waiting panel over a scene while the pay flow works, with its message.
 */
public class LoadingNode extends UINodeWrapper {
    private final VRBaseScene scene;
    private boolean showing;

    public LoadingNode(VRBaseScene scene) {
        super(new TextView(scene.getContext()));
        this.scene = scene;
    }

    public final void show(String msg) {
        ((TextView) view).setText(msg);
        setGeometry(UIUtils.getBounds(view));
        if (!showing) {
            showing = true;
            scene.getOverlayNode().addChild(this);
        }
    }

    public final boolean isShowing() {
        return showing;
    }

    public final String getMessage() {
        return ((TextView) view).getText().toString();
    }

    public final void dismiss() {
        if (showing) {
            showing = false;
            scene.getOverlayNode().removeChild(this);
        }
    }
}
