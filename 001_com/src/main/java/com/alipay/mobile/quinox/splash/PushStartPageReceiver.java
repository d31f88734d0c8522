/*
 * Listens for the push command-transfer broadcast, logs its push_ext extra and posts an empty task
 * to a new Handler with no delay.
 */
package com.alipay.mobile.quinox.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.common.logging.LogCatLog;

public class PushStartPageReceiver extends BroadcastReceiver {
    Context mContext;

    @Override
    public void onReceive(Context ctx, Intent intent) {

        if (intent != null &&
                intent.getAction().equals("com.alipay.mobile.push.CMD_TRANSFERD")) {
            // The receiving context is kept in mContext.
            this.mContext = ctx;
            LogCatLog.d("PushStartPageReceiver", "PushStartPageReceiver com.alipay.mobile.push.CMD_TRANSFERD");
            String ext = intent.getStringExtra("push_ext");
            LogCatLog.d("PushStartPageReceiver", "PushStartPageReceiver com.alipay.mobile.push.CMD_TRANSFERD  ext="+ext);
            Handler handler = new Handler();
            Runnable runable = new Runnable() {
                @Override
                public void run() {
                }
            };
            handler.postDelayed(runable, 0);
        }
    }

    /**
     * Parses data as a JSON array and steps through each of its indices.
     */
    private void processCMD(String ext, String data) {
        JSONArray array = JSONArray.parseArray(data);
        for (int i = 0; i < array.size(); i++) {

        }
    }

}
