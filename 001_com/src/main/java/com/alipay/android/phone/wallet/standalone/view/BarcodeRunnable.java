/*
 * Runnable that has ZXingHelper draw the stored code as a CODE_128 barcode into the owner's
 * codeImage, with Color.BLACK and BarcodeSupport's callback. The image view is read when run, so
 * it must be set by then.
 */
package com.alipay.android.phone.wallet.standalone.view;

import android.graphics.Color;

import com.alipay.android.phone.wallet.ZXingHelper;
import com.alipay.android.phone.wallet.minizxing.BarcodeFormat;
import com.alipay.android.phone.wallet.standalone.support.BarcodeSupport;

public final class BarcodeRunnable implements Runnable {
	private final FullView owner;
	private final String code;
	
	public BarcodeRunnable(final FullView owner, final String code) {
		this.owner = owner;
		this.code = code;
	}

	public final void run() {
		ZXingHelper.genCodeToImageView(this.code, BarcodeFormat.CODE_128, 0, owner.codeImage, false, null, Color.BLACK, null, BarcodeSupport.getCallback());
	}
}
