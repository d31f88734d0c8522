/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api;

import com.alipay.mobile.common.amnet.api.model.AmnetPost;
import com.alipay.mobile.common.amnet.api.model.AskConnStateCallback;

public interface AmnetManager {
    void addGeneraEventListener(AmnetListenerAdpter listener);

    void removeGeneraEventListener(AmnetListenerAdpter listener);

    void addRpcAcceptDataListener(AcceptDataListener listener);

    void addSyncAcceptDataListener(AcceptDataListener listener);

    void addSyncDirectAcceptDataListener(AcceptDataListener listener);

    void addPushAcceptDataListener(AcceptDataListener listener);

    void removeRpcAcceptDataListener();

    void removeSyncAcceptDataListener();

    void removeSyncDirectAcceptDataListener();

    void removePushAcceptDataListener();

    void post(AmnetPost post);

    void askConnState(AskConnStateCallback callback);

    void activateAmnet(AmnetResult result);

    void shutdownAmnet(AmnetResult result);

    void reconnect();
}
