package com.alipay.android.app.vr.base.node;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ais.vrplayer.ui.node.UINodeWrapper;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.vr.base.UIUtils;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

/**
 * A message panel over a scene: an icon, the message and one button under it, which closes the
 * panel and calls the callback.
 */
public class AlertNode extends UINodeWrapper {
    public enum IconType {
        Default, Failure
    }

    public interface Callback {
        void onClose();
    }

    protected final VRBaseScene scene;
    private final int messageId;
    private final int iconId;
    private final PayBaseButton button;
    private Callback callback;
    private boolean showing;

    public AlertNode(VRBaseScene scene) {
        this(scene, scene.inflate(ResUtils.getLayoutId("vr_alert")), ResUtils.getId("vr_tv_alert"),
                ResUtils.getId("vr_iv_alert"), scene.getContext().getString(ResUtils.getStringId("vr_done")));
    }

    public AlertNode(VRBaseScene scene, View content, int messageId, int iconId, String buttonText) {
        super(content);
        this.scene = scene;
        this.messageId = messageId;
        this.iconId = iconId;
        setGeometry(UIUtils.getBounds(content));
        button = new PayBaseButton(scene.getContext(), scene.getUIManager());
        TextView buttonView = new TextView(scene.getContext());
        buttonView.setText(buttonText);
        button.setNormalView(buttonView);
        button.setGeometry(UIUtils.getBounds(buttonView));
        button.getTransformation().setTranslationXY(0, UIUtils.toSceneUnit(-160));
        button.setOnClickListener(new PayBaseButton.OnClickListener() {
            @Override
            public void onClick(PayBaseButton b) {
                dismiss();
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        addChild(button);
    }

    public final void setMessage(String msg, IconType type) {
        ((TextView) view.findViewById(messageId)).setText(msg);
        ((ImageView) view.findViewById(iconId)).setImageResource(ResUtils.getDrawableId(
                type == IconType.Failure ? "mini_icon_fail" : "mini_icon_ok"));
        changeStatus();
    }

    public final String getMessage() {
        return ((TextView) view.findViewById(messageId)).getText().toString();
    }

    /** Hook for panels that change with the message. */
    protected void changeStatus() {
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final PayBaseButton getButton() {
        return button;
    }

    public final boolean isShowing() {
        return showing;
    }

    public final void show() {
        if (!showing) {
            showing = true;
            scene.getOverlayNode().addChild(this);
        }
    }

    public final void dismiss() {
        if (showing) {
            showing = false;
            scene.getOverlayNode().removeChild(this);
        }
    }
}
