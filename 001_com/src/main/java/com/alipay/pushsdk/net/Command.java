package com.alipay.pushsdk.net;

import android.os.Messenger;

import org.json.JSONObject;

/** One HTTP request for the controller: data is POSTed to url, the answer goes to the messenger. */
public class Command {
    public final Messenger messenger;
    public String url;
    public JSONObject data;

    public Command(Messenger messenger) {
        this.messenger = messenger;
    }
}
