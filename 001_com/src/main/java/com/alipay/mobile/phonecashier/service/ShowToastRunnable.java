/*
 * Runnable that shows one message as a long toast in the given activity each time it is run;
 * duration 1 is Toast.LENGTH_LONG.
 */
package com.alipay.mobile.phonecashier.service;

import android.app.Activity;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    final Activity activity;
    final String message;
    final PhoneCashierServiceImpl serviceImpl;

    ShowToastRunnable(PhoneCashierServiceImpl phoneCashierServiceImpl, Activity activity, String str) {
        this.serviceImpl = phoneCashierServiceImpl;
        this.activity = activity;
        this.message = str;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, this.message, 1).show();
    }
}
