package com.alipay.mobile.liteprocess.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.liteprocess.LiteProcessServerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main process's end of the lite processes' message channel: one Messenger that the lite
 * processes send to, handing each message to the handler registered for its biz name.
 */
public class IpcMsgServer {

    static final String KEY_BIZ = "ipc_biz";

    private static final Map<String, Handler> sHandlers = new ConcurrentHashMap<String, Handler>();
    private static Messenger sMessenger;

    public static void registerReqBizHandler(String biz, Handler handler) {
        sHandlers.put(biz, handler);
    }

    /** The Messenger the lite processes are given to reach this process. */
    public static synchronized Messenger getMessenger() {
        if (sMessenger == null) {
            sMessenger = new Messenger(new Handler(LiteProcessServerManager.getLiteProcessLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    dispatch(msg);
                }
            });
        }
        return sMessenger;
    }

    static void dispatch(Message msg) {
        Bundle data = msg.getData();
        String biz = data.getString(KEY_BIZ);
        Handler handler = biz == null ? null : sHandlers.get(biz);
        if (handler == null) {
            LoggerFactory.getTraceLogger().warn("LiteProcess", "IpcMsgServer no handler for biz " + biz);
            return;
        }
        Message copy = Message.obtain(handler, msg.what, msg.arg1, msg.arg2);
        copy.replyTo = msg.replyTo;
        copy.setData(data);
        copy.sendToTarget();
    }
}
