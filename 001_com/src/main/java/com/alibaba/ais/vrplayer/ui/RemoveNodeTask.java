/*
 * Removes a node from the manager's node list when run and logs whether it was present, as the
 * boolean result of List.remove.
 */
package com.alibaba.ais.vrplayer.ui;

import com.alibaba.ais.vrplayer.util.VRLog;

final class RemoveNodeTask implements Runnable {

    final UIManager manager;
    final AbstractNode node;

    RemoveNodeTask(UIManager manager, AbstractNode node) {
        this.manager = manager;
        this.node = node;
    }

    @Override
    public final void run() {
        boolean ok = manager.nodes.remove(node);

        VRLog.debug("UIManger.removeUINode{%s}.result{%s}", node, ok);
    }
}
