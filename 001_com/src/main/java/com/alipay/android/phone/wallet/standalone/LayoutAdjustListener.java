/*
 * Chooses the code layout from the height the page view has after layout. A view shorter than 60%
 * of the screen hides the QR code and the hint text, sets the code container's bottom margin to
 * 70dp and sets the barcode's top padding to 40dp. Otherwise both are shown and the margin is
 * 96dp. The listener unregisters itself after its first pass, so the layout is chosen once.
 */
package com.alipay.android.phone.wallet.standalone;

import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.RelativeLayout.LayoutParams;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.DensityUtil;

/**
 * adjusts the code layout when the page view is short.
 *
 */
final class LayoutAdjustListener implements OnGlobalLayoutListener {

    /**
     * fragment.
     */
    final BarcodePayFragment page;
    
    /**
     * page view.
     */
    final View view;

    /**
     * @param onsitePayFragment page
     * @param fragmentView page view
     */
    LayoutAdjustListener(BarcodePayFragment onsitePayFragment, View fragmentView) {
        this.page = onsitePayFragment;
        this.view = fragmentView;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final void onGlobalLayout() {
        // Example: on a 2000px screen the threshold is 1200px, so a 1100px view gets the compact
        // layout. A 1300px view gets the full one, and so does an unmeasured view of 0px, because
        // of the > 0 check.
        int parentHeight = view.getMeasuredHeight();
        int screenHeight = page.getResources().getDisplayMetrics().heightPixels;
        // view shorter than 60% of the screen height
        if(parentHeight > 0 && parentHeight < screenHeight * 0.6f) {
            page.qrcodeImage.setVisibility(View.GONE);
            page.textHintLayout.setVisibility(View.GONE);
            
            // The cast requires the container to sit in a RelativeLayout; params of another parent
            // type would throw ClassCastException.
            LayoutParams layoutParam = (LayoutParams)(page.qrBarContainer.getLayoutParams());
            layoutParam.bottomMargin = (int)DensityUtil.dpToPx(page.getActivity(), 70F);
            page.qrBarContainer.setLayoutParams(layoutParam);
            
            // reduce the top padding of the barcode view
            int v = (int)DensityUtil.dpToPx(page.getActivity(), 40F);
            // Only the top padding changes; left, right and bottom are read back so that they are
            // kept.
            int l = page.barcodeImage.getPaddingLeft();
            int r = page.barcodeImage.getPaddingRight();
            int b = page.barcodeImage.getPaddingBottom();
            page.barcodeImage.setPadding(l, v, r, b);
        } else {
            // This branch does not reset the barcode's top padding, so it keeps its current value.
            page.qrcodeImage.setVisibility(View.VISIBLE);
            page.textHintLayout.setVisibility(View.VISIBLE);
            LayoutParams layoutParam = (LayoutParams)(page.qrBarContainer.getLayoutParams());
            layoutParam.bottomMargin = (int)DensityUtil.dpToPx(page.getActivity(), 96F);
            page.qrBarContainer.setLayoutParams(layoutParam);
        }
        // removeGlobalOnLayoutListener is the older, deprecated name of the removal call, which is
        // available before API 16.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
