/*
 * Caches the four child views of one language row, so that LanguageAdapter can rebind a recycled
 * row without looking the views up again.
 */
package com.alipay.android.phone.businesscommon.language;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 语言列表holder
 */
final class LanguageItemHolder {
    TextView nameView;
    ImageView selectedView;
    ImageView betaView;
    RelativeLayout background;

    LanguageItemHolder() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
