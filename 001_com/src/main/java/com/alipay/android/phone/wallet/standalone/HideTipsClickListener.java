/*
 * Hides the risk tips area and undoes the click blocking that was set up while it was shown. It
 * removes the code container's touch listener and makes the barcode, QR code and refresh text
 * clickable again.
 */
package com.alipay.android.phone.wallet.standalone;

import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 隐藏风险提示区域
 * 
 */
final class HideTipsClickListener implements OnClickListener {

	/**
	 * fragment.
	 */
	final BarcodePayFragment page;
	
	/**
	 * @param onsitePayFragment page.
	 */
	HideTipsClickListener(BarcodePayFragment onsitePayFragment) {
	    this.page = onsitePayFragment;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}
	
	@Override
    public final void onClick(View v) {
        page.riskTipsLayout.setVisibility(View.GONE);
        
        //取消拦截点击
        page.qrBarContainer.setOnTouchListener(null);
        // Each of the three views must be re-enabled here; one left out stays unclickable after
        // the tips close.
        page.barcodeImage.setClickable(true);
        page.qrcodeImage.setClickable(true);
        page.refreshText.setClickable(true);
    }
}
