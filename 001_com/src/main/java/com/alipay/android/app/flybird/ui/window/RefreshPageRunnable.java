package com.alipay.android.app.flybird.ui.window;

/**
 * Draws the current settings page again from what it holds.
 */
final class RefreshPageRunnable implements Runnable {
    final FlybirdLocalViewActivityAdapter owner;

    RefreshPageRunnable(FlybirdLocalViewActivityAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void run() {
        owner.dismissProgress();
        if (owner.currentPage != null) {
            owner.currentPage.onResume();
        }
    }
}
