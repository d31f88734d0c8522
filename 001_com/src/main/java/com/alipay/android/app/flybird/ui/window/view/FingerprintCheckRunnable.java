/*
 * Runs on a background thread to ask FingerprintCashierManager for the user's fingerprint status,
 * using MspContextUtil.a() as the argument. When the result maps to a hint and the page still has
 * fingerprint open, it posts a FingerprintDialogRunnable to the activity's UI thread to show that
 * hint.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.text.TextUtils;

import com.alipay.android.app.base.util.MspContextUtil;
import com.alipay.android.app.smartpay.fingerprint.FingerprintCashierManager;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

final class FingerprintCheckRunnable implements Runnable {
	final FlybirdLocalViewSettingMain settingMain;
	FingerprintCheckRunnable(final FlybirdLocalViewSettingMain main) {
		settingMain = main;
	}
	@Override
	public final void run() {
		/* 后台检查指纹账号状态 */
		int result = FingerprintCashierManager.getInstance()
				.checkUserStatus(MspContextUtil.a());
		LogUtils.a(1, "fingerprint", "checkUserStatus", "result:" + result);

		String hint = null;
		final String confirmTitle = settingMain.mContext.getString(ResUtils.f("flybird_sure"));
		// Results 0 and -1 share the not-matched text and 1 gives the changed text. Any other
		// value leaves hint null, so nothing is posted.
		if (0 == result || -1 == result) {
			// 本地指纹数据不匹配
			hint = settingMain.mContext.getString(ResUtils.f("flybird_fp_local_data_not_matched"));
		} else if (1 == result) { // 本地指纹数据发生变化
			hint = settingMain.mContext.getString(ResUtils.f("flybird_fp_local_data_changed"));
		}
		if (settingMain.fingerprintOpen && !TextUtils.isEmpty(hint)) {
			settingMain.mContext.runOnUiThread(new FingerprintDialogRunnable(this, hint, confirmTitle));
		}
	}
}
