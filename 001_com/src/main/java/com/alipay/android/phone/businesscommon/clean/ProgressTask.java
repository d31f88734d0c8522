package com.alipay.android.phone.businesscommon.clean;

/**
 * Shows the scan progress in the wheel until the scan is done or the screen goes away.
 */
final class ProgressTask implements Runnable {
    final CleanUI ui;

    ProgressTask(CleanUI ui) {
        this.ui = ui;
    }

    @Override
    public final void run() {
        while (!ui.scanDone && !ui.stopped) {
            final int percent = Math.min(100, ui.progressValue * 100 / ui.progressMax);
            ui.progressWheel.post(new Runnable() {
                @Override
                public void run() {
                    ui.progressWheel.setText(ui.loadingText + percent + "%");
                }
            });
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
