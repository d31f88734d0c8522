/*
 * Handles a tap on the barcode by first showing the usage tips, and opens the full-screen barcode
 * view only once the user confirms them.
 */
package com.alipay.android.phone.wallet.standalone;

import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.view.ConfirmCallback;

/**
 * 条形码点击事件
 * 
 */
final class BarcodeClickListener implements OnClickListener {

	/**
	 * activity.
	 */
	final BarcodePayFragment page;
	
	/**
	 * @param onsitePayFragment page
	 */
	BarcodeClickListener(BarcodePayFragment onsitePayFragment) {
	    this.page = onsitePayFragment;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}
	
	@Override
    public final void onClick(View v) {
        BarcodePayFragment.showUsageTips(page, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // The QR code click passes 0 where this passes 90f, and statusText is read when
                // the user confirms, not when the barcode was tapped.
                BarcodePayFragment.showFullView(page, "barcode", page.statusText, 90f, page.barcodeImage);
            }
        });
    }
}
