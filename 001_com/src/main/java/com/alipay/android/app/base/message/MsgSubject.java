package com.alipay.android.app.base.message;

import android.os.Handler;
import android.os.HandlerThread;

import com.alipay.android.app.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cash desk's message bus: messages go to every observer on the bus's own thread; a type-15
 * message carries a task (Runnable) that is run there.
 */
public class MsgSubject {

    public interface MsgObserver {
        void onMessage(MspMessage message);
    }

    private static MsgSubject instance;
    private final List<MsgObserver> observers = new CopyOnWriteArrayList<MsgObserver>();
    private final Handler handler;

    private MsgSubject() {
        HandlerThread thread = new HandlerThread("msp-msg");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized MsgSubject getInstance() {
        if (instance == null)
            instance = new MsgSubject();
        return instance;
    }

    public void addObserver(MsgObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(MsgObserver observer) {
        observers.remove(observer);
    }

    public void sendMessage(MspMessage message) {
        sendMessageDelayed(message, 0);
    }

    public void sendMessageDelayed(final MspMessage message, long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliver(message);
            }
        }, delayMs);
    }

    public void distributeMessage(MspMessage message, long delayMs) {
        sendMessageDelayed(message, delayMs);
    }

    void deliver(MspMessage message) {
        LogUtils.record(4, "msp", "MsgSubject.deliver", message.toString());
        if (message.type == 15 && message.data instanceof Runnable)
            ((Runnable) message.data).run();
        for (MsgObserver observer : observers)
            observer.onMessage(message);
    }
}
