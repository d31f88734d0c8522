package com.alipay.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.replays.performance.MsgRecorder;

/**
 * The app's calls into its push service: each hands an AliPushAppInfo to AppInfoRecvIntentService
 * (in the push process), which stores it and, for a trigger, starts push.
 */
public class AliPushInterface {

    private AliPushInterface() {
    }

    private static void send(Context context, AliPushAppInfo info) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.alipay.pushsdk.push.AppInfoRecvIntentService");
        intent.putExtra("appinfo_parcelable", info);
        context.startService(intent);
    }

    /** Starts push (trigger "0"). */
    public static void init(Context context) {
        AliPushAppInfo info = new AliPushAppInfo();
        info.setTrigger("0");
        send(context, info);
    }

    public static void setClientId(Context context, String clientId) {
        AliPushAppInfo info = new AliPushAppInfo();
        info.setClientId(clientId);
        send(context, info);
    }

    public static void setUtdid(Context context, String utdid) {
        AliPushAppInfo info = new AliPushAppInfo();
        info.setUtdId(utdid);
        send(context, info);
    }

    public static void setChannel(Context context, String channel) {
        AliPushAppInfo info = new AliPushAppInfo();
        info.setChannelId(channel);
        send(context, info);
    }

    public static void setVersion(Context context, String version) {
        AliPushAppInfo info = new AliPushAppInfo();
        info.setVersion(version);
        send(context, info);
    }

    public static void setProductId(Context context, String productId) {
        AliPushAppInfo info = new AliPushAppInfo();
        info.setProductId(productId);
        send(context, info);
    }

    /** Click receipt of a notification, logged with the message records. */
    public static void activeReport(Context context, String msgKey, String from) {
        MsgRecorder.record(msgKey, "msg_st_actived", from);
    }
}
