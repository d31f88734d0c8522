/*
 * Opens the full-screen QR code view on tap directly, without the usage tips step that the barcode
 * click goes through.
 */
package com.alipay.android.phone.wallet.standalone;

import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 二维码点击事件
 * 
 */
final class QrcodeClickListener implements OnClickListener {

	/**
	 * fragment
	 */
	final BarcodePayFragment page;
	
	/**
	 * @param onsitePayFragment page
	 */
	QrcodeClickListener(BarcodePayFragment onsitePayFragment) {
	    this.page = onsitePayFragment;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}
	
	@Override
    public final void onClick(View v) {
        // Passes 0 where the barcode passes 90f, along with statusText as it is at the moment of
        // the click.
        BarcodePayFragment.showFullView(page, "qrcode", page.statusText, 0, page.qrcodeImage);
    }
}
