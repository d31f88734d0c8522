/*
 * On tap, sends ACTION_JUMP_SCHEMA with a fixed app-start schema under "KEY_SCHEMA", the same
 * action and key TipRunnable uses for a tip's link.
 */
package com.alipay.android.phone.wallet.standalone;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;

final class OpenSchemaClickListener implements OnClickListener {
    final BarcodePayFragment page;
    OpenSchemaClickListener(BarcodePayFragment onsitePayFragment) {
        this.page = onsitePayFragment;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        // The schema is a constant, so every tap requests the same target whatever the page state.
        b.putString("KEY_SCHEMA", "examplepay://platformapi/startapp?appId=YOUR_APP_ID");
        RpcClient.getInstance().sendAction(page.getContext(), "ACTION_JUMP_SCHEMA", b);
    }
}
