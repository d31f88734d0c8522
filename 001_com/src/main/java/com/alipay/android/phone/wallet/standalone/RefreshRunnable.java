/*
 * Runnable that asks the page to show its risk tips.
 */
package com.alipay.android.phone.wallet.standalone;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 刷新任务
 * 
 */
final class RefreshRunnable implements Runnable {

	/**
	 * fragment.
	 */
	final BarcodePayFragment page;
	
	/**
	 * @param onsitePayFragment page
	 */
	RefreshRunnable(BarcodePayFragment onsitePayFragment) {
	    this.page = onsitePayFragment;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}
	
	@Override
	public final void run() {
		try{
		    // Any Throwable from showRiskTips is caught and dropped, so it never reaches the
		    // thread running this, and there is no retry.
		    page.showRiskTips();
		} catch(Throwable e) {
		}
	}
}
