/*
 * Process-wide singleton holding one ExitHandler on the main looper, so any thread can post the
 * self-terminate message through mainHandler.
 */
package com.alipay.android.phone.wallet.standalone;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.hackbyte.ClassVerifier;

public final class MainThreadHolder {
    private static MainThreadHolder instance = new MainThreadHolder();

    private MainThreadHolder() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static MainThreadHolder getInstance() {
        synchronized (MainThreadHolder.class) {
            return instance;
        }
    }

    public final Handler mainHandler = new ExitHandler(this, Looper.getMainLooper());
}
