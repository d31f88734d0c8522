/*
 * Removes an animation from the manager's list when run; List.remove leaves the list unchanged if
 * the animation is absent.
 */
package com.alibaba.ais.vrplayer.ui;

final class RemoveAnimationTask implements Runnable {

    final UIManager manager;
    final AbstractAnimation animation;

    RemoveAnimationTask(UIManager manager, AbstractAnimation animation) {
        this.manager = manager;
        this.animation = animation;
    }

    @Override
    public final void run() {
        manager.animations.remove(animation);
    }
}
