package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;

/**
 * A frame's delayed onload action, run when its message comes due.
 */
final class OnloadActionTask implements Runnable {
    final FlybirdWindowManager manager;
    final FlybirdActionType actionType;

    OnloadActionTask(FlybirdWindowManager manager, FlybirdActionType actionType) {
        this.manager = manager;
        this.actionType = actionType;
    }

    @Override
    public final void run() {
        manager.onEvent(actionType);
    }
}
