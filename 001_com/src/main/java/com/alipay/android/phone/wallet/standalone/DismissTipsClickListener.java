/*
 * Handles the "don't show again" choice for the tips layer. It asks the service to store show_tips
 * as "false" in the prefs_osp_config preference file and records the same choice under "l" through
 * the page's security helper. It then closes the layer by clicking the tips button it was given.
 */
package com.alipay.android.phone.wallet.standalone;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;

/**
 * 去除弹层
 * 
 */
final class DismissTipsClickListener implements OnClickListener {
    
    /**
     * fragment.
     */
    final BarcodePayFragment page;
    
    /**
     * tips button.
     */
    final Button button;
    
    /**
     * @param onsitePayFragment page
     * @param tipsButton button
     */
    DismissTipsClickListener(BarcodePayFragment onsitePayFragment, Button tipsButton) {
        this.page = onsitePayFragment;
        this.button = tipsButton;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void onClick(View v) {
        /**
         * 不再提示 ，写入首选项
         */
        Bundle bundle = new Bundle();
        // The three keys name the file, the key and the value; the value is the string "false",
        // not a boolean.
        bundle.putString("KEY_PREF_FILE_NAME", "prefs_osp_config");
        bundle.putString("KEY_PREF_KEY", "show_tips");
        bundle.putString("KEY_PREF_VALUE", "false");
        RpcClient.getInstance().sendAction(page.getContext(), "ACTION_WRITE_SHARED_PREFS", bundle);

        // Written right after the remote request is sent; neither write is checked before the
        // layer is hidden.
        page.securityHelper.putValue("l", "false");
        
        //隐藏弹层
        this.button.performClick();
    }
}
