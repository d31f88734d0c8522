// Stands in for the emotion SDK's emotion panel: a row of a few emotions and a delete key. A tap on an
// emotion reports it with line type 1 and its text; the delete key reports line type 2 and "del".
package com.alipay.mobile.emotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alipay.mobilechat.biz.emotion.rpc.response.EmotionModelVO;

public class EmotionsLayout extends LinearLayout {

    private static final String[] EMOTIONS = {"[smile]", "[laugh]", "[sad]", "[angry]"};

    public interface OnClickEmotionListener {
        void onClick(EmotionModelVO emotionModelVO, String value, int lineType, int startYpadding, int endYpadding);
    }

    public EmotionsLayout(Context context, AttributeSet attrs, final OnClickEmotionListener listener, int type) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final String text : EMOTIONS) {
            Button key = new Button(context);
            key.setText(text);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmotionModelVO model = new EmotionModelVO();
                    model.text = text;
                    listener.onClick(model, text, 1, 0, 0);
                }
            });
            addView(key);
        }
        Button del = new Button(context);
        del.setText("del");
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(null, "del", 2, 0, 0);
            }
        });
        addView(del);
    }
}
