package com.alipay.android.app.vr.base.node;

import android.content.Context;
import android.view.View;

import com.alibaba.ais.vrplayer.ui.FocusEvent;
import com.alibaba.ais.vrplayer.ui.UIManager;

/**
 * A button of the VR pay screens, drawn from its normal or disabled view. In finger mode a tap
 * clicks it while the finger is on it; in VR mode resting the gaze on it for the gaze duration
 * clicks it. A click within the click delay of the last one is dropped.
 */
public class PayBaseButton extends BaseUINode {
    public interface OnClickListener {
        void onClick(PayBaseButton button);
    }

    protected final UIManager uiManager;
    private View normalView;
    private View disabledView;
    private View currentView;
    private OnClickListener onClickListener;
    private boolean enabled = true;
    private boolean shown = true;
    private boolean touched;
    private long gazeStart;
    private long gazeDuration = 1500;
    private long clickDelay;
    private long lastClick;

    public PayBaseButton(Context context, UIManager uiManager) {
        super(context);
        this.uiManager = uiManager;
    }

    public final void setNormalView(View view) {
        this.normalView = view;
        updateView();
    }

    public final void setDisabledView(View view) {
        this.disabledView = view;
        updateView();
    }

    public final void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public final void setClickDelay(long delay) {
        this.clickDelay = delay;
    }

    public final void setGazeDuration(long duration) {
        this.gazeDuration = duration;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateView();
    }

    public final boolean isButtonEnabled() {
        return enabled;
    }

    public final void hide() {
        shown = false;
    }

    /** The view the button is drawn from now. */
    public final void updateView() {
        currentView = !enabled && disabledView != null ? disabledView : normalView;
    }

    public final View getCurrentView() {
        return currentView;
    }

    /** Clicks the button if it is shown and enabled and the click delay has passed. */
    public final boolean performClick() {
        long now = System.currentTimeMillis();
        if (!shown || !enabled || onClickListener == null || now - lastClick < clickDelay) {
            return false;
        }
        lastClick = now;
        onClickListener.onClick(this);
        return true;
    }

    @Override
    public void onTap() {
        if (touched) {
            performClick();
        }
    }

    @Override
    protected boolean onFocusEvent(FocusEvent event) {
        if (event.action == FocusEvent.ON_ENTER) {
            touched = true;
            gazeStart = event.timestamp;
        } else if (event.action == FocusEvent.ON_LEAVE) {
            touched = false;
        } else if (event.action == FocusEvent.ON_MOVE && touched && gazeStart > 0
                && event.timestamp - gazeStart >= gazeDuration) {
            gazeStart = 0;
            performClick();
        }
        return true;
    }
}
