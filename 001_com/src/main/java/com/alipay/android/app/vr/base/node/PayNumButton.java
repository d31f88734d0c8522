package com.alipay.android.app.vr.base.node;

import android.widget.TextView;

import com.alipay.android.app.vr.base.UIUtils;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

/**
 * A digit key of the password ring: a click hands its number to the listener.
 */
public class PayNumButton extends PayBaseButton {
    public interface NumSelectedListener {
        void onNumSelected(int number);
    }

    private final int number;
    private NumSelectedListener numSelectedListener;

    public PayNumButton(VRBaseScene scene, int number) {
        super(scene.getContext(), scene.getUIManager());
        this.number = number;
        TextView view = new TextView(scene.getContext());
        view.setText(String.valueOf(number));
        setNormalView(view);
        setGeometry(UIUtils.getBounds(view));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(PayBaseButton button) {
                if (numSelectedListener != null) {
                    numSelectedListener.onNumSelected(PayNumButton.this.number);
                }
            }
        });
    }

    public final int getNumber() {
        return number;
    }

    public final void setNumSelectedListener(NumSelectedListener listener) {
        this.numSelectedListener = listener;
    }
}
