/*
 * Selects one of three tabs: it marks the clicked index selected, clears the other two, and tells
 * the page to open the tab whose number is stored in the clicked view's tag.
 */
package com.alipay.android.phone.wallet.standalone;

import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 标签点击事件
 * 
 */
final class TabClickListener implements OnClickListener {
	
	/**
	 * index.
	 */
	final int index;
	
	/**
	 * page.
	 */
	final BarcodePayFragment page;
	
	/**
	 * @param onsitePayFragment page
	 * @param tabIndex tab index
	 */
	TabClickListener(BarcodePayFragment onsitePayFragment, int tabIndex) {
	    this.page = onsitePayFragment;
	    this.index = tabIndex;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}

    @Override
    public final void onClick(View v) {
        this.page.tabViews[index].setSelected(true);
        // The modulo steps reach the other two of exactly three tabs; for index 2 they clear 0 and
        // 1. tabViews must hold at least three views.
        this.page.tabViews[(index + 1) % 3].setSelected(false);
        this.page.tabViews[(index + 2) % 3].setSelected(false);

        // The tab to open comes from the view's tag, not from index; the tag must be an Integer,
        // or the cast throws ClassCastException.
        BarcodePayFragment.openTab(this.page, (Integer) v.getTag());
    }
}
