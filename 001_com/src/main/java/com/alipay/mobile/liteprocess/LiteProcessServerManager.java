package com.alipay.mobile.liteprocess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.liteprocess.advice.StartActivityAdvice;
import com.alipay.mobile.liteprocess.ipc.IpcMsgServer;
import com.alipay.mobile.liteprocess.log.LiteBehavorLogger;
import com.alipay.mobile.liteprocess.log.LiteMonitorLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main process's side of the lite processes: the looper their messages are handled on, and
 * the lite processes that said which task root Activity is theirs, so that an Activity started
 * over such a task is started by its lite process.
 */
public class LiteProcessServerManager {

    public static final String BIZ = "LiteProcessServerManager";
    /** From a lite process: its task root Activity (data "activity"), its Messenger in replyTo. */
    public static final int REGISTER = 1;
    /** To a lite process: start the Intent in data "intent" from its task. */
    public static final int START_ACTIVITY = 2;

    private static HandlerThread sThread;
    private static final Map<String, Messenger> sLiteProcesses = new ConcurrentHashMap<String, Messenger>();
    private static boolean sRegistered;

    public static synchronized Looper getLiteProcessLooper() {
        if (sThread == null) {
            sThread = new HandlerThread("LiteProcessServer");
            sThread.start();
        }
        return sThread.getLooper();
    }

    /**
     * Lets the lite processes register with this process, replays their logs here and lets them
     * start the Activities started over their tasks.
     */
    public static synchronized void registerAtServer() {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        LiteBehavorLogger.registerAtServer();
        LiteMonitorLogger.registerAtServer();
        StartActivityAdvice.register();
        IpcMsgServer.registerReqBizHandler(BIZ, new Handler(getLiteProcessLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == REGISTER && msg.replyTo != null) {
                    String activity = msg.getData().getString("activity");
                    LoggerFactory.getTraceLogger().info("LiteProcess", "lite process registered: " + activity);
                    sLiteProcesses.put(activity, msg.replyTo);
                }
            }
        });
    }

    /**
     * True when baseActivity is the task root of a lite process: the Intent is then handed to that
     * process to start, and the caller does not start it.
     */
    public static boolean startActivityFromLiteProcessIfNeeded(String baseActivity, MicroApplication app, Intent intent) {
        Messenger liteProcess = baseActivity == null ? null : sLiteProcesses.get(baseActivity);
        if (liteProcess == null) {
            return false;
        }
        Message msg = Message.obtain(null, START_ACTIVITY);
        Bundle data = new Bundle();
        data.putParcelable("intent", intent);
        if (app != null) {
            data.putString("appId", app.getAppId());
        }
        msg.setData(data);
        try {
            liteProcess.send(msg);
            return true;
        } catch (RemoteException e) {
            LoggerFactory.getTraceLogger().warn("LiteProcess", "lite process gone: " + baseActivity + " " + e);
            sLiteProcesses.remove(baseActivity);
            return false;
        }
    }
}
