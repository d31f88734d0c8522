package com.alipay.pushsdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.pushsdk.net.Controller;

/**
 * Sends commands to the network controller and hands their answers (a String, null on failure)
 * to the listener on the calling thread, which gets a looper for it.
 */
public class HttpReqHelper {
    public interface Listener {
        void onResult(String answer);
    }

    public final Handler handler;
    public final Controller controller;

    public HttpReqHelper(Context context, final Listener listener) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.onResult((String) msg.obj);
            }
        };
        controller = Controller.getInstance();
    }
}
