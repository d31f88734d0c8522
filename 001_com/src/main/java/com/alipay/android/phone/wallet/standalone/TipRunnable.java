/*
 * Applies one tip to the page's hint views. The tip text goes into the top hint. When a URL
 * exists, the detail view is shown and a click on it sends the URL as a schema jump; when none
 * exists, the detail view is hidden and its click is removed. Nothing changes if either view is
 * null or the tip is empty.
 */
package com.alipay.android.phone.wallet.standalone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;

 final class TipRunnable implements Runnable {
    final BarcodePayFragment page;
    final String tip;
    final String url;

    TipRunnable(BarcodePayFragment onsitePayFragment, String tip, String url) {
        page = onsitePayFragment;
        this.tip = tip;
        this.url = url;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final void run() {
        // An early return here leaves the previous tip's text and link as they were.
        if(page.textHintTop == null || page.textHintDetail == null || TextUtils.isEmpty(tip))  {
            return;
        } else {
            page.textHintTop.setText(tip);

            if(!TextUtils.isEmpty(url)) {
                // 0 is View.VISIBLE.
                page.textHintDetail.setVisibility(0);
                page.textHintDetail.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        Bundle b = new Bundle();
                        // Sends the url captured by this tip, read when the detail view is
                        // clicked.
                        b.putString("KEY_SCHEMA", url);
                        RpcClient.getInstance().sendAction(page.getContext(), "ACTION_JUMP_SCHEMA", b);
                    }
                } );
            } else {
                // Removing the listener as well as hiding the view keeps an earlier tip's link
                // from firing.
                page.textHintDetail.setVisibility(View.GONE);
                page.textHintDetail.setOnClickListener(null);
            }
        }
    }
}
