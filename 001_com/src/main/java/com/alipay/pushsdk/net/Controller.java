package com.alipay.pushsdk.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alipay.pushsdk.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The push process's HTTP thread: message 0 carries a Command; its JSON is POSTed and the answer
 * body (null when the request fails) is sent back to the command's messenger.
 */
public class Controller {
    private static Controller instance;
    public final Handler handler;

    private Controller() {
        HandlerThread thread = new HandlerThread("push http");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Command command = (Command) msg.obj;
                Message answer = Message.obtain();
                answer.obj = request(command);
                try {
                    command.messenger.send(answer);
                } catch (Exception e) {
                    LogUtil.printErr(e);
                }
            }
        };
    }

    public static synchronized Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    private static String request(Command command) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(command.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(command.data.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.printErr(e);
            return null;
        }
    }
}
