/*
 * A Runnable whose run only looks up the ChatSdkService extension service through the micro
 * application context and discards the result; the constructor's Boolean.FALSE block never runs.
 */
package com.alipay.mobile.chatsdk.meta;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.framework.AlipayApplication;

public class ChatPipeLine implements Runnable {

    public ChatPipeLine() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void run() {
        AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(ChatSdkService.class.getName());
    }
}
