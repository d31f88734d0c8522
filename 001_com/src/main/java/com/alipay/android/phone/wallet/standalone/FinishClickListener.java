/*
 * Finishes the activity hosting the barcode page when the attached view is tapped.
 */
package com.alipay.android.phone.wallet.standalone;

import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.android.hackbyte.ClassVerifier;

final class FinishClickListener implements OnClickListener {
    final BarcodePayFragment page;
    FinishClickListener(BarcodePayFragment onsitePayFragment) {
        this.page = onsitePayFragment;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
    
    @Override
    public void onClick(View v) {
        // getActivity() returns null once the fragment is detached, and this call would then
        // throw.
        page.getActivity().finish();
    }
}
