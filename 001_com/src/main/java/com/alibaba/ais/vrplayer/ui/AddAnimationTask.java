/*
 * Adds one animation to the manager's animation list when run, and skips it if it is already
 * there, so a repeated run never adds it twice.
 */
package com.alibaba.ais.vrplayer.ui;

final class AddAnimationTask implements Runnable {

    final UIManager manager;
    final AbstractAnimation animation;

    AddAnimationTask(UIManager manager, AbstractAnimation animation) {
        this.manager = manager;
        this.animation = animation;
    }

    @Override
    public final void run() {
        if (manager.animations.contains(animation)) {
            return;
        }
        manager.animations.add(animation);
    }
}
