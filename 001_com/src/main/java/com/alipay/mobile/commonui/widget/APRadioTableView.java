package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * A settings row with an on/off switch at the end; the user turning it is reported to the OnSwitchListener,
 * setting it from code (showToggleButton) is not.
 */
public class APRadioTableView extends APAbsTableView {

    private final Switch toggleButton;
    private final APImageView arrowImage;
    private boolean settingFromCode;

    public APRadioTableView(Context context) {
        this(context, null);
    }

    public APRadioTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        toggleButton = new Switch(context);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingFromCode && onSwitchListener != null) {
                    onSwitchListener.onSwitchListener(isChecked, APRadioTableView.this);
                }
            }
        });
        addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A switch row shows no arrow unless a caller makes it visible.
        arrowImage = new APImageView(context);
        arrowImage.setVisibility(GONE);
        addView(arrowImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleButton.toggle();
            }
        });
    }

    /** Sets the switch on or off. */
    public void showToggleButton(boolean on) {
        settingFromCode = true;
        try {
            toggleButton.setChecked(on);
        } finally {
            settingFromCode = false;
        }
    }

    public Switch getmToggleButton() {
        return toggleButton;
    }

    public APImageView getArrowImage() {
        return arrowImage;
    }
}
