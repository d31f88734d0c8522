package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.api.TimerListener;

/**
 * The "busy, please wait" view: a tip and a button that counts down the seconds to wait; when the countdown ends
 * the timer listener hears it.
 */
public class AUNetErrorView extends LinearLayout {

    private final TextView tipsView;
    private final Button actionButton;
    private CountDownTimer timer;

    public AUNetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.DKGRAY);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView);
        actionButton = new Button(context);
        actionButton.setEnabled(false);
        addView(actionButton);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    /** Counts seconds down on the button, which takes clicks through listener; then tells timerListener. */
    public void setTimer(int seconds, View.OnClickListener listener, final TimerListener timerListener) {
        actionButton.setOnClickListener(listener);
        if (timer != null) {
            timer.cancel();
        }
        actionButton.setText(String.valueOf(seconds));
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                actionButton.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                actionButton.setText("0");
                actionButton.setEnabled(true);
                if (timerListener != null) {
                    timerListener.onFinish();
                }
            }
        };
        timer.start();
    }
}
