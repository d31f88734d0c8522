/*
 * Handler for code refresh and a temporary screen wake, sharing state in a BrightnessManager.
 * Message 300 refreshes the code. 401 acquires a wake lock, raises brightness and schedules 402.
 * 402 restores brightness and releases the lock. 400 resets the refresh state to NORMAL.
 * Fragment-dependent work is skipped once the fragment is collected.
 */
package com.alipay.android.phone.wallet.standalone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.WindowManager.LayoutParams;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.BrightnessManager;

import java.lang.ref.WeakReference;

final class ScreenWakeHandler extends Handler {
    /**
     * Weak so that queued delayed messages do not keep a closed fragment alive.
     */
    WeakReference<BarcodePayFragment> activityRef;
    BrightnessManager wakeState;

    public ScreenWakeHandler(BarcodePayFragment fragment, BrightnessManager wakeState) {
        activityRef = new WeakReference<>(fragment);
        this.wakeState = wakeState;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 300) {
            // Drops other queued refresh requests so a burst of 300 messages causes one refresh.
            removeMessages(300);
            BarcodePayFragment softVA = activityRef.get();
            if (softVA != null) {
                BarcodePayFragment.refreshCode(softVA, false);
            }
        } else if (msg.what == 401) {
            BarcodePayFragment softVA = activityRef.get();
            if (softVA != null) {
                Activity activity = softVA.getActivity();
                // Created only while wakeLock is null, so repeated 401 messages do not acquire a
                // second lock.
                if (wakeState.wakeLock == null && activity != null) {
                    wakeState.wakeLock = ((PowerManager) activity.getSystemService("power")).newWakeLock(26, "My Lock SSS");
                    wakeState.wakeLock.acquire();
                }
                // raise the screen brightness to at least 0.85, remembering the previous value
                LayoutParams attributes = wakeState.window.getAttributes();
                wakeState.originalBrightness = attributes.screenBrightness;
                // Example: the default value -1 or 0.5 becomes 0.85 and sets overridden; 0.9 is
                // left as is.
                if (wakeState.originalBrightness <= 0.85F) {
                    wakeState.overridden = true;
                    attributes.screenBrightness = 0.85F;
                    wakeState.window.setAttributes(attributes);
                }
            }
            // Cancelling the pending 402 makes each 401 restart the countdown, 120 s by default
            // (120000 ms). This runs even when the fragment is gone.
            removeMessages(402);
            sendEmptyMessageDelayed(402, StandaloneConfig.getInstance().screenWakeSeconds * 1000);
        } else if (msg.what == 402) {
            wakeState.restoreBrightness();
            wakeState.releaseWakeLock();
        } else if (msg.what == 400) {
            BarcodePayFragment softVA = activityRef.get();
            if (softVA != null) {
                softVA.updateRefreshState(ModeEnum.NORMAL);
            }
        } else {
            super.handleMessage(msg);
        }
    }

}
