/*
 * On tap, asks the service to open the user guide page by sending ACTION_OPEN_URL with the URL
 * under "KEY_URL". Unlike the menu's guide item, it leaves StandaloneConfig's restored flag
 * unchanged.
 */
package com.alipay.android.phone.wallet.standalone;

import android.os.Bundle;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;

final class OpenGuideClickListener implements View.OnClickListener {
    final BarcodePayFragment page;
    OpenGuideClickListener(BarcodePayFragment onsitePayFragment) {
        this.page = onsitePayFragment;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is built for each tap, so no earlier request's data is reused.
        Bundle guide = new Bundle();
        guide.putString("KEY_URL", "https://support.example/detailSolution.htm?knowledgeType=1&scene=app_questionId_stats&questionId=565809");
        RpcClient.getInstance().sendAction(page.getContext(), "ACTION_OPEN_URL", guide);
    }
}
