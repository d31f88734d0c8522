/*
 * Slider callback that computes the content size for the new gear from base 16 and posts a
 * TextSizeUpdater to firstText, so the resize runs on the UI thread. Nothing happens until row 0
 * has been bound.
 */
package com.alipay.android.phone.businesscommon.fontsize;

import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.FontSizeSlider.OnGearChangedListener;

final class GearChangeListener implements OnGearChangedListener {
    final ChatMsgViewAdapter adapter;

    GearChangeListener(ChatMsgViewAdapter chatMsgViewAdapter) {
        this.adapter = chatMsgViewAdapter;
    }

    public final void OnGearChanged(int i) {
        float textSize = DensityUtil.getTextSize(16.0f, i);
        if (this.adapter.firstText != null) {
            this.adapter.firstText.post(new TextSizeUpdater(this, i, textSize));
        }
    }
}
