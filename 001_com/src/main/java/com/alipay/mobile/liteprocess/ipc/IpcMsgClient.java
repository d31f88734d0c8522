package com.alipay.mobile.liteprocess.ipc;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * A lite process's end of the message channel: sends a message, tagged with its biz name, to the
 * main process's IpcMsgServer.
 */
public class IpcMsgClient {

    private static volatile Messenger sServer;

    /** The main process's Messenger, handed to the lite process when it is started. */
    public static void setServer(Messenger server) {
        sServer = server;
    }

    public static void send(String biz, Message msg) {
        Messenger server = sServer;
        if (server == null) {
            LoggerFactory.getTraceLogger().warn("LiteProcess", "IpcMsgClient not connected, dropped " + biz + " " + msg.what);
            return;
        }
        msg.getData().putString(IpcMsgServer.KEY_BIZ, biz);
        try {
            server.send(msg);
        } catch (RemoteException e) {
            LoggerFactory.getTraceLogger().warn("LiteProcess", "IpcMsgClient send failed: " + e);
        }
    }
}
