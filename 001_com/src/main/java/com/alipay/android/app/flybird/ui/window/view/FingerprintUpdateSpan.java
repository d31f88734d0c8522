/*
 * Clickable text span that starts a fingerprint update through FingerprintCashierUpdate. The URL
 * and need/force flags are fixed when the span is built, and the span draws its text in a fixed
 * color without underline.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierUpdate;

final class FingerprintUpdateSpan extends ClickableSpan {
    final FlybirdLocalViewSettingMain settingMain;
    final String updateUrl;
    final boolean needUpdate;
    final boolean forceUpdate;

    /**
     * str is the update URL, z is the need-update flag and z2 is the force-update flag, in that
     * order.
     */
    FingerprintUpdateSpan(FlybirdLocalViewSettingMain flybirdLocalViewSettingMain, String str, boolean z, boolean z2) {
        this.settingMain = flybirdLocalViewSettingMain;
        this.updateUrl = str;
        this.needUpdate = z;
        this.forceUpdate = z2;
    }

    public final void onClick(View widget) {
        // A repeat click, as the setting main judges it, returns before any update starts.
        if (FlybirdLocalViewSettingMain.isRepeatClick(this.settingMain)) {
            return;
        }
        FingerprintCashierUpdate.getInstance().startUpdate(this.settingMain.mContext, this.updateUrl, this.needUpdate, this.forceUpdate);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The color is set here, overriding the theme's link color, and the default link underline
        // is turned off.
        ds.setColor(-15692055);
        ds.setUnderlineText(false);
    }
}
