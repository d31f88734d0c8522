/*
 * Registers a node with the manager when run. Duplicates are ignored, the node's focus is made
 * active only when the manager has a root node, and the node is then marked attached.
 */
package com.alibaba.ais.vrplayer.ui;

import com.alibaba.ais.vrplayer.util.VRLog;

final class AddNodeTask implements Runnable {

    final UIManager manager;
    final AbstractNode node;

    AddNodeTask(UIManager manager, AbstractNode node) {
        this.manager = manager;
        this.node = node;
    }

    @Override
    public final void run() {
        if (manager.nodes.contains(node)) {
            return;
        }
        node.setFocusActive(manager.hasRootNode());
        manager.nodes.add(node);
        // UIManager.removeNode clears this flag before it enqueues the matching removal task.
        node.attached = true;
        VRLog.debug("UIManger.addUINode{%s}", node);
    }
}
