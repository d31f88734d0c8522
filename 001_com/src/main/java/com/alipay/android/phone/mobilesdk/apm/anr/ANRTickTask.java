/*
 * Posted to the main looper by ANRWatchDog; each run advances its tick counter, wrapping 9 back to
 * 0.
 */
package com.alipay.android.phone.mobilesdk.apm.anr;

final class ANRTickTask implements Runnable {
    final ANRWatchDog watchDog;

    ANRTickTask(ANRWatchDog watchDog) {
        this.watchDog = watchDog;
    }

    @Override
    public final void run() {
        this.watchDog.tickCount = (this.watchDog.tickCount + 1) % 10;
    }
}
