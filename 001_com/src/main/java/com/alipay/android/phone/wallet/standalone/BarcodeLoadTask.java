/*
 * Runs the barcode page's start-up work on a background thread in a fixed order: it announces that
 * the page opened, loads the barcode, then asks for the tip text.
 */
package com.alipay.android.phone.wallet.standalone;

import android.os.AsyncTask;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;

final class BarcodeLoadTask extends AsyncTask<Object, Object, Object> {
    final BarcodePayFragment page;

    BarcodeLoadTask(BarcodePayFragment barcodePayFragment) {
        this.page = barcodePayFragment;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    protected final Object doInBackground(Object... args) {
        // Sent before loadBarcode, so the open notice goes out before the barcode is fetched.
        RpcClient.getInstance().sendAction(page.getContext(), "ACTION_NOTIFY_BARCODE_PAGE_OPEN", null);
        page.loadBarcode();
        // Requested only after loadBarcode returns; ActionResultReceiver turns an ACTION_GET_TIP
        // result into a tip update.
        RpcClient.getInstance().sendAction(page.getContext(), "ACTION_GET_TIP", null);
        return null;
    }
}
