/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api;

import android.content.Context;

import com.alipay.mobile.common.amnet.api.model.AcceptedData;
import com.alipay.mobile.common.amnet.api.model.AmnetPost;
import com.alipay.mobile.common.amnet.api.model.AskConnStateCallback;
import com.alipay.mobile.common.transport.utils.ServerSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands out the link manager. The link goes to the server the "amnet.url" setting names
 * (tcp://host:port; none set: every activation fails with a panic to the event listeners). Frames
 * are a channel byte, a 4-byte big-endian length and the bytes. Activation sends what the event
 * listeners collect (collectV2) as channel 0 (key byte, length, bytes each); the server's channel 0
 * answer establishes the link (state 4, notifyInitOk). Posts go out on their channel; data the
 * server sends on a channel goes to that channel's listener (push: 4). A link that breaks is state
 * 0 with a panic, then uninitialised (-1) for the next activation.
 */
public final class AmnetBeanFactory {
    private static final AmnetManager MANAGER = new LinkManager();

    private AmnetBeanFactory() {
    }

    public static AmnetManager getAmnetManager() {
        return MANAGER;
    }

    private static final class LinkManager implements AmnetManager {
        private final List<AmnetListenerAdpter> listeners = new CopyOnWriteArrayList<AmnetListenerAdpter>();
        private volatile AcceptDataListener pushListener;
        private volatile Socket socket;
        private volatile DataOutputStream out;
        private volatile int state = -1;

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
            pushListener = listener;
        }

        public void removeRpcAcceptDataListener() {
        }

        public void removeSyncAcceptDataListener() {
        }

        public void removeSyncDirectAcceptDataListener() {
        }

        public void removePushAcceptDataListener() {
            pushListener = null;
        }

        public void post(AmnetPost post) {
            write(post.channel, post.body);
        }

        public void askConnState(AskConnStateCallback callback) {
            callback.callback(state);
        }

        private void setState(int newState) {
            state = newState;
            for (AmnetListenerAdpter listener : listeners) {
                listener.change(newState);
            }
        }

        private synchronized boolean write(byte channel, byte[] data) {
            try {
                out.writeByte(channel);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public synchronized void activateAmnet(AmnetResult result) {
            Context context = AmnetEnvHelper.getAppContext();
            String url = context == null ? null : ServerSettings.get(context, "amnet.url");
            try {
                URI uri = URI.create(url);
                final Socket link = new Socket(uri.getHost(), uri.getPort());
                socket = link;
                out = new DataOutputStream(link.getOutputStream());
            } catch (Exception e) {
                for (AmnetListenerAdpter listener : listeners) {
                    listener.panic(-1, "no amnet link: " + url);
                }
                result.notifyResult(false);
                return;
            }
            setState(1);
            Map<Byte, byte[]> init = new HashMap<Byte, byte[]>();
            for (AmnetListenerAdpter listener : listeners) {
                init = listener.collectV2(init);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            try {
                for (Map.Entry<Byte, byte[]> entry : init.entrySet()) {
                    data.writeByte(entry.getKey());
                    data.writeInt(entry.getValue().length);
                    data.write(entry.getValue());
                }
            } catch (IOException ignored) {
            }
            final Socket link = socket;
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    read(link);
                }
            }, "amnet link");
            reader.setDaemon(true);
            reader.start();
            result.notifyResult(write((byte) 0, bytes.toByteArray()));
        }

        private void read(Socket link) {
            try {
                DataInputStream in = new DataInputStream(link.getInputStream());
                while (true) {
                    byte channel = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    if (channel == 0) {
                        setState(4);
                        for (AmnetListenerAdpter listener : listeners) {
                            listener.notifyInitOk();
                        }
                    } else if (channel == 4 && pushListener != null) {
                        AcceptedData accepted = new AcceptedData();
                        accepted.channel = channel;
                        accepted.data = data;
                        pushListener.onAcceptedDataEvent(accepted);
                    }
                }
            } catch (IOException e) {
                if (link == socket) {
                    setState(0);
                    state = -1;
                    for (AmnetListenerAdpter listener : listeners) {
                        listener.panic(0, "amnet link broken");
                    }
                }
            }
        }

        public synchronized void shutdownAmnet(AmnetResult result) {
            Socket link = socket;
            socket = null;
            if (link != null) {
                try {
                    link.close();
                } catch (IOException ignored) {
                }
            }
            state = -1;
            result.notifyResult(true);
        }

        public void reconnect() {
            shutdownAmnet(new AmnetResult() {
                public void notifyResult(boolean isSuccess) {
                }
            });
            activateAmnet(new AmnetResult() {
                public void notifyResult(boolean isSuccess) {
                }
            });
        }
    }
}
