/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api;

import com.alipay.mobile.common.amnet.api.model.AmnetPost;
import com.alipay.mobile.common.amnet.api.model.AskConnStateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands out the link manager. This build has no amnet link: the manager reports the link as not
 * initialised (-1), answers every activation with a failure (panic to the event listeners) and
 * drops what is posted, so the push client keeps to its own socket link.
 */
public final class AmnetBeanFactory {
    private static final AmnetManager MANAGER = new NoLinkManager();

    private AmnetBeanFactory() {
    }

    public static AmnetManager getAmnetManager() {
        return MANAGER;
    }

    private static final class NoLinkManager implements AmnetManager {
        private final List<AmnetListenerAdpter> listeners = new CopyOnWriteArrayList<AmnetListenerAdpter>();

        public void addGeneraEventListener(AmnetListenerAdpter listener) {
            listeners.add(listener);
        }

        public void removeGeneraEventListener(AmnetListenerAdpter listener) {
            listeners.remove(listener);
        }

        public void addRpcAcceptDataListener(AcceptDataListener listener) {
        }

        public void addSyncAcceptDataListener(AcceptDataListener listener) {
        }

        public void addSyncDirectAcceptDataListener(AcceptDataListener listener) {
        }

        public void addPushAcceptDataListener(AcceptDataListener listener) {
        }

        public void removeRpcAcceptDataListener() {
        }

        public void removeSyncAcceptDataListener() {
        }

        public void removeSyncDirectAcceptDataListener() {
        }

        public void removePushAcceptDataListener() {
        }

        public void post(AmnetPost post) {
        }

        public void askConnState(AskConnStateCallback callback) {
            callback.callback(-1);
        }

        public void activateAmnet(AmnetResult result) {
            for (AmnetListenerAdpter listener : listeners) {
                listener.panic(-1, "no amnet link");
            }
            result.notifyResult(false);
        }

        public void shutdownAmnet(AmnetResult result) {
            result.notifyResult(true);
        }

        public void reconnect() {
            activateAmnet(new AmnetResult() {
                public void notifyResult(boolean isSuccess) {
                }
            });
        }
    }
}
