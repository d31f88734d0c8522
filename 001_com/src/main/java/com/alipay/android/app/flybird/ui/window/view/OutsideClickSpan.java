/*
 * Clickable agreement link placed under the fingerprint switch. A click that isRepeatClick
 * accepts, using the page's shared lastClickTime, starts the fingerprint protocol screen. The link
 * is drawn in a fixed opaque colour without an underline.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alipay.android.app.plugin.manager.PhonecashierMspEngine;

/**
 * 打开指纹支付协议
 */
final class OutsideClickSpan extends ClickableSpan {
	final FlybirdLocalViewSettingMain settingMain;
	OutsideClickSpan(final FlybirdLocalViewSettingMain main) {
		settingMain = main;
	}
	@Override
	public final void onClick(final View widget) {
		if (!FlybirdLocalViewSettingMain.isRepeatClick(settingMain)) {
			PhonecashierMspEngine.a().startFingerprintProtocol();
		}
	}

	@Override
	public final void updateDrawState(final TextPaint ds) {
		ds.setColor(0xFF108EE9);
		ds.setUnderlineText(false);
	}
}
