/*
 * Receives result bundles from the standalone service and routes each one to the barcode page by
 * the string stored under "ACTION_KEY". A tip result passes its text and link to
 * BarcodePayFragment.postTextUpdate. A notice that a barcode page was opened finishes the hosting
 * activity. Any other action, or a bundle with no action key, is ignored.
 */
package com.alipay.android.phone.wallet.standalone;

import android.os.Bundle;
import android.os.IBinder;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.inwallet.a.IStandAloneServiceCallBack;

final class ActionResultReceiver implements IStandAloneServiceCallBack {

    /**
     * fragment
     */
    final BarcodePayFragment page;

    /**
     * @param onsitePayFragment page
     */
    ActionResultReceiver(BarcodePayFragment onsitePayFragment) {
        this.page = onsitePayFragment;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void onResult(Bundle bundle) {
        // action is null when the key is absent; the constant-first equals calls then match
        // nothing instead of throwing.
        String action = bundle.getString("ACTION_KEY");
        if("ACTION_GET_TIP".equals(action)) {
            final String tip = bundle.getString("KEY_TIP");
            final String url = bundle.getString("KEY_TIP_URL");

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("tip ");stringBuilder.append(tip);stringBuilder.append(" action url ");stringBuilder.append(url);
            // tip or url may be null when the bundle lacks the key; TipRunnable returns early on
            // an empty tip and hides the detail link when the url is empty.
            BarcodePayFragment.postTextUpdate(page, tip, url);
        }else if("ACTION_NOTIFY_BARCODE_PAGE_OPEN".equals(action)) {
            page.getActivity().finish();
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
