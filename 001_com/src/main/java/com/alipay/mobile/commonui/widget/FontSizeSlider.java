package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider over the font size gears (1 the normal size, up to 4); moving it reports the new gear.
 */
public class FontSizeSlider extends SeekBar {

    /** Hears the gear being changed by the user. */
    public interface OnGearChangedListener {
        void OnGearChanged(int gear);
    }

    static final int GEAR_COUNT = 4;

    private OnGearChangedListener onGearChangedListener;

    public FontSizeSlider(Context context) {
        this(context, null);
    }

    public FontSizeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(GEAR_COUNT - 1);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && onGearChangedListener != null) {
                    onGearChangedListener.OnGearChanged(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnGearChangedListener(OnGearChangedListener listener) {
        this.onGearChangedListener = listener;
    }

    public int getGearPos() {
        return getProgress() + 1;
    }

    public void setGearPos(int gear) {
        setProgress(Math.max(1, Math.min(GEAR_COUNT, gear)) - 1);
    }
}
