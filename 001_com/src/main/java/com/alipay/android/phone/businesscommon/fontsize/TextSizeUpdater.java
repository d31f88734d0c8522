/*
 * Applies a new gear to the preview. The title size is recomputed from base 17.3, and the three
 * stored content views take the size GearChangeListener already computed. It expects rows 1 and 2
 * to have been bound as well as row 0.
 */
package com.alipay.android.phone.businesscommon.fontsize;

import com.alipay.mobile.common.utils.DensityUtil;

final class TextSizeUpdater implements Runnable {
    final int gear;
    final GearChangeListener outer;
    final float textSize;

    TextSizeUpdater(GearChangeListener gearChangeListener, int i, float f) {
        this.outer = gearChangeListener;
        this.gear = i;
        this.textSize = f;
    }

    public final void run() {
        this.outer.adapter.titleView.setTextSize(DensityUtil.getTextSize(17.3f, this.gear));
        this.outer.adapter.firstText.setTextSize(this.textSize);
        this.outer.adapter.secondText.setTextSize(this.textSize);
        this.outer.adapter.thirdText.setTextSize(this.textSize);
    }
}
