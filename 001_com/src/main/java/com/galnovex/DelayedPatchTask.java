/*
 * Runs on a thread started after a successful patch: it waits three minutes, then stores state 3
 * for the key unless getPatchState already reports 3. An interrupted sleep is logged, and the
 * state is still written.
 */
package com.galnovex;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

final class DelayedPatchTask implements Runnable {
    final Context context;
    final String Key;

    DelayedPatchTask(Context context, String Key) {
        this.context = context;
        this.Key = Key;
    }

    @Override
    public final void run() {
        long timeMinutes = TimeUnit.MINUTES.toMillis(3);
        try {
            Thread.sleep(timeMinutes);
        } catch (Throwable e) {
            PatchManager.log(Log.INFO, "GalnoVex", "sleep interrupted");
        }

        if (PatchManager.getPatchState(context, Key) != 3) {
             PatchManager.saveResult(context, Key, 3);
        }
    }
}
