package com.alipay.android.app.flybird.ui;

import android.util.SparseArray;

/**
 * The cash-desk window manager of each trade, by biz id.
 */
public class FlyBirdTradeUiManager {
    private static final FlyBirdTradeUiManager instance = new FlyBirdTradeUiManager();
    private final SparseArray<FlybirdWindowManager> managers = new SparseArray<FlybirdWindowManager>();

    public static FlyBirdTradeUiManager getInstance() {
        return instance;
    }

    /** The trade's window manager, made on first use. */
    public synchronized FlybirdWindowManager createWindowManager(int bizId, String bizCode) {
        FlybirdWindowManager manager = managers.get(bizId);
        if (manager == null) {
            manager = new FlybirdWindowManager(bizId, bizCode);
            managers.put(bizId, manager);
        }
        return manager;
    }

    public synchronized FlybirdWindowManager getWindowManager(int bizId) {
        return managers.get(bizId);
    }

    /** The trade ended: its window manager is disposed and forgotten. */
    public synchronized void removeWindowManager(int bizId) {
        FlybirdWindowManager manager = managers.get(bizId);
        managers.remove(bizId);
        if (manager != null)
            manager.dispose();
    }
}
