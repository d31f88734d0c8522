package com.alipay.mobile.rome.longlinkservice.impl;

import android.util.Log;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client end of the long link: one socket to the sync server carrying one JSON object a line.
 * Up: hello {userId}, reg {biz}, ack / cmdAck / cmdDone {userId, biz, id}, up {biz, id, data}.
 * Down: msg {userId, biz, id, data, hasMore}, cmd {userId, biz, id, command, data}, upAck {biz, id}.
 * The link is opened on the first biz and opened again after it drops; messages of a biz that has no
 * callback yet wait for it.
 */
public class SyncClient {

    private static final String TAG = "SyncClient";
    private static final long RECONNECT_DELAY = 3000;

    private final String host;
    private final int port;
    private final Set<String> bizes = new LinkedHashSet<String>();
    private final Map<String, ISyncCallback> callbacks = new ConcurrentHashMap<String, ISyncCallback>();
    private final Map<String, ISyncUpCallback> upCallbacks = new ConcurrentHashMap<String, ISyncUpCallback>();
    private final Map<String, List<Object>> waiting = new ConcurrentHashMap<String, List<Object>>();
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor();
    private volatile String userId;
    private volatile Writer writer;
    private volatile boolean started;
    private volatile boolean closed;

    public SyncClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public synchronized void registerBiz(String biz) {
        if (bizes.add(biz)) {
            send(line("reg", null, biz, null));
        }
        if (!started) {
            started = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loop();
                }
            }, "LongLinkSync");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void registerBizCallback(String biz, ISyncCallback callback) {
        List<Object> held;
        synchronized (waiting) {
            callbacks.put(biz, callback);
            held = waiting.remove(biz);
        }
        if (held != null) {
            for (Object item : held) {
                deliver(biz, item);
            }
        }
    }

    public void registerSendCallback(String biz, ISyncUpCallback callback) {
        upCallbacks.put(biz, callback);
    }

    /** The user the link speaks for; the server is told at once when connected. */
    public void setUserId(String userId) {
        this.userId = userId;
        send(hello());
    }

    public void report(String op, String userId, String biz, String id) {
        send(line(op, userId, biz, id));
    }

    /** Sends data up; false when the link is down (the send callback then hears FAILED). */
    public boolean sendUp(String biz, String id, String data) {
        try {
            JSONObject json = line("up", userId, biz, id);
            json.put("data", data);
            if (send(json)) {
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        ISyncUpCallback callback = upCallbacks.get(biz);
        if (callback != null) {
            callback.onSyncUpResult(biz, id, ISyncUpCallback.SyncUpState.FAILED);
        }
        return false;
    }

    public boolean isConnected() {
        return writer != null;
    }

    public void close() {
        closed = true;
        Writer w = writer;
        writer = null;
        if (w != null) {
            try {
                w.close();
            } catch (Exception ignored) {
            }
        }
        dispatcher.shutdown();
    }

    private void loop() {
        while (!closed) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), 10000);
                Writer w = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                synchronized (this) {
                    writer = w;
                    write(w, hello());
                    for (String biz : bizes) {
                        write(w, line("reg", null, biz, null));
                    }
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String text;
                while ((text = reader.readLine()) != null) {
                    receive(new JSONObject(text));
                }
            } catch (Exception e) {
                Log.w(TAG, "link down: " + e);
            } finally {
                writer = null;
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            try {
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receive(JSONObject json) {
        String op = json.optString("op");
        String biz = json.optString("biz");
        if ("msg".equals(op)) {
            SyncMessage message = new SyncMessage();
            message.userId = json.optString("userId", null);
            message.biz = biz;
            message.id = json.optString("id");
            message.msgData = json.optString("data", null);
            message.hasMore = json.optBoolean("hasMore");
            deliver(biz, message);
        } else if ("cmd".equals(op)) {
            SyncCommand command = new SyncCommand();
            command.userId = json.optString("userId", null);
            command.biz = biz;
            command.id = json.optString("id");
            command.command = json.optString("command", null);
            command.commandData = json.optString("data", null);
            deliver(biz, command);
        } else if ("upAck".equals(op)) {
            ISyncUpCallback callback = upCallbacks.get(biz);
            if (callback != null) {
                callback.onSyncUpResult(biz, json.optString("id"), ISyncUpCallback.SyncUpState.SUCCESS);
            }
        }
    }

    private void deliver(final String biz, final Object item) {
        final ISyncCallback callback;
        synchronized (waiting) {
            callback = callbacks.get(biz);
            if (callback == null) {
                List<Object> held = waiting.get(biz);
                if (held == null) {
                    held = new ArrayList<Object>();
                    waiting.put(biz, held);
                }
                held.add(item);
                return;
            }
        }
        dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                if (item instanceof SyncMessage) {
                    callback.onReceiveMessage((SyncMessage) item);
                } else {
                    callback.onReceiveCommand((SyncCommand) item);
                }
            }
        });
    }

    private JSONObject hello() {
        JSONObject json = new JSONObject();
        try {
            json.put("op", "hello");
            json.put("userId", userId == null ? JSONObject.NULL : userId);
        } catch (Exception ignored) {
        }
        return json;
    }

    private static JSONObject line(String op, String userId, String biz, String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("op", op);
            if (userId != null) {
                json.put("userId", userId);
            }
            if (biz != null) {
                json.put("biz", biz);
            }
            if (id != null) {
                json.put("id", id);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    private synchronized boolean send(JSONObject json) {
        Writer w = writer;
        if (w == null) {
            return false;
        }
        try {
            write(w, json);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "send failed: " + e);
            return false;
        }
    }

    private static void write(Writer w, JSONObject json) throws java.io.IOException {
        w.write(json.toString());
        w.write('\n');
        w.flush();
    }
}
