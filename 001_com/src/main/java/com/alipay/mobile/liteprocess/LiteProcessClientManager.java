package com.alipay.mobile.liteprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.liteprocess.advice.ActivityKeyEventAdvice;
import com.alipay.mobile.liteprocess.ipc.IpcMsgClient;
import com.alipay.mobile.liteprocess.log.LiteBehavorLogger;
import com.alipay.mobile.liteprocess.log.LiteMonitorLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * A lite process's side: connects to the main process, sends its logs there, sends a back press
 * on its task root to the background, and starts the Activities the main process hands it.
 */
public class LiteProcessClientManager {

    private static final Set<Class<?>> sHookBackKeyBlackList = new HashSet<Class<?>>();

    /** Activity classes whose back key keeps its own handling. */
    public static Set<Class<?>> getHookBackKeyBlackList() {
        return sHookBackKeyBlackList;
    }

    /** Connects to the main process's server and tells it the task root Activity of this process. */
    public static void connect(Messenger server, String baseActivity) {
        IpcMsgClient.setServer(server);
        LiteBehavorLogger.registerAtClient();
        LiteMonitorLogger.registerAtClient();
        ActivityKeyEventAdvice.register();
        Message msg = Message.obtain(null, LiteProcessServerManager.REGISTER);
        msg.getData().putString("activity", baseActivity);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LiteProcessServerManager.START_ACTIVITY) {
                    Bundle data = msg.getData();
                    data.setClassLoader(LiteProcessClientManager.class.getClassLoader());
                    startActivity((Intent) data.getParcelable("intent"));
                }
            }
        });
        IpcMsgClient.send(LiteProcessServerManager.BIZ, msg);
    }

    private static void startActivity(Intent intent) {
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        Activity top = context.getTopActivity().get();
        if (top != null) {
            top.startActivity(intent);
        } else {
            context.getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
