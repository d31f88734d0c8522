package com.alipay.android.app.vr.base.world;

/**
 * Puts the new world in place of the old one on the main thread.
 */
final class SetWorldTask implements Runnable {
    final VRWorldManager manager;
    final VRWorldBase world;

    SetWorldTask(VRWorldManager manager, VRWorldBase world) {
        this.manager = manager;
        this.world = world;
    }

    @Override
    public final void run() {
        if (manager.world != null) {
            manager.world.destroy();
        }
        manager.world = world;
        if (world != null) {
            world.attach(manager.activity, manager.environment, manager.uiManager);
            world.create();
        }
    }
}
