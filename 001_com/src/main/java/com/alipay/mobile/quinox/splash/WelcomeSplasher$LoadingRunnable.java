package com.alipay.mobile.quinox.splash;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewStub;
import android.widget.ProgressBar;

import java.util.Random;

/**
 * Fakes progress on the main thread every 500 ms: steps of 0 to 8 for the first 20 ticks, then 0
 * to 1, stopping after 60 ticks, about 30 seconds.
 */
class WelcomeSplasher$LoadingRunnable implements Runnable {
    Handler loadingHandler;

    int loadingMockCount;

    Random random;

    ProgressBar progressBar;

    public WelcomeSplasher$LoadingRunnable(WelcomeSplasher welcomesplasher) {
        splasher = welcomesplasher;
        loadingMockCount = 0;
        random = new Random();
        loadingHandler = new Handler(Looper.getMainLooper());
        ViewStub viewstub = (ViewStub)welcomesplasher.activity.findViewById(ResUtils.getResId(
                welcomesplasher.activity, "id", "welcomeLoadingStub"));
        // The stub is inflated once, at construction, so creating a second instance on the same
        // activity would fail to find the stub again.
        viewstub.inflate();
        progressBar = (ProgressBar)welcomesplasher.activity.findViewById(ResUtils.getResId(
                    welcomesplasher.activity, "id", "welcomeLoadingProgressBar"));
        progressBar.setMax(100);
        loadingHandler.post(this);
    }

    @Override
    public void run() {
        int progress = progressBar.getProgress();
        int delta;
        if (loadingMockCount < 20) {
            delta = random.nextInt(9);
        } else {
            delta = random.nextInt(2);
        }
        int target = progress + delta;
        // Progress never reaches the max, so the bar never shows as complete.
        if (target < progressBar.getMax()) {
            progressBar.setProgress(target);
        }
        loadingMockCount = 1 + loadingMockCount;
        // Compares the progress read before this tick; since progress stays below the max, in
        // practice the 60-tick limit is what ends the loop.
        if (loadingMockCount < 60 && progress < progressBar.getMax()) {
            loadingHandler.postDelayed(this, 500L);
        } else {
            loadingHandler.removeCallbacks(this);
        }
    }

    final WelcomeSplasher splasher;
}
