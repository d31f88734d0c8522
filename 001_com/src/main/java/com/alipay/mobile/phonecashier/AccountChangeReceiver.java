package com.alipay.mobile.phonecashier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the static MspPayApp.mNeedClearTask flag when a broadcast carries a true "switchaccount"
 * extra; a missing or false extra leaves the flag unchanged.
 */
public class AccountChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAccountChanged = intent.getBooleanExtra("switchaccount", false);

        if (isAccountChanged) {
            MspPayApp.mNeedClearTask = true;
        }
    }
}
