package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alipay.mobile.common.transport.utils.ServerSettings;
import com.alipay.pushsdk.data.ConfigData;
import com.alipay.pushsdk.data.MsgInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PerMsgRecord;
import com.alipay.pushsdk.data.PubMsgRecord;
import com.alipay.pushsdk.push.PushAppInfo;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.packet.PacketConstants;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of the push client: where the push server is (the "push.url" setting, tcp://host:port),
 * what the registration says about this client, and how a received notification is handed to the
 * main process (an intent with the push_show_* extras).
 */
public class DataHelper {
    public static final String PUSH_URL = "push.url";
    private final Context context;

    public DataHelper(Context context) {
        this.context = context;
    }

    public ConfigData loadConfigData() {
        ConfigData configData = new ConfigData();
        configData.host = Constants.DEFAULT_SERVER_HOST;
        configData.port = 443;
        String url = ServerSettings.get(context, PUSH_URL);
        if (url != null && url.length() > 0) {
            Uri uri = Uri.parse(url);
            if (uri.getHost() != null && uri.getPort() > 0) {
                configData.host = uri.getHost();
                configData.port = uri.getPort();
            }
        }
        configData.protocolVersion = PacketConstants.defaultVersion;
        configData.securityMode = "0";
        configData.retryTimes = 3;
        return configData;
    }

    /** The client's ids and device as the registration sends them. */
    public JSONObject buildBaseJson() {
        PushAppInfo appInfo = new PushAppInfo(context);
        JSONObject json = new JSONObject();
        try {
            json.put("clientId", appInfo.getClientId());
            json.put("utdId", appInfo.getUtdId());
            json.put("mspTid", appInfo.getMspTid());
            json.put("channel", appInfo.getChannel());
            json.put("version", appInfo.getVersion());
            json.put("pushVersion", PushCtrlConfiguration.getVersion());
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("netType", NetworkHelper.getNetworkType(context));
            json.put("mobileStatus", getMobileStatus(context));
        } catch (JSONException e) {
            LogUtil.printErr(e);
        }
        return json;
    }

    public JSONObject buildAmnetJson() {
        return buildBaseJson();
    }

    /** "1" while the app is in front, else "0". */
    public static String getMobileStatus(Context context) {
        return PushUtil.isAppInBackground(context) ? "0" : "1";
    }

    /** The notification of a push JSON with its show window; null for no JSON. */
    public static NotifierInfo parseNotifierInfo(JSONObject json, boolean fromFile) {
        if (json == null) {
            return null;
        }
        NotifierInfo info = new NotifierInfo(json);
        if (!fromFile) {
            DataHelperUtil.applyDelaySchedule(json, info);
        }
        return info;
    }

    public void updateLastNotificationId(NotifierInfo info, MsgInfo msgInfo) {
        new PubMsgRecord(context).update(msgInfo.getPerMsgId());
    }

    /** Shows a message once: one already shown (by key or per-message id) is dropped. */
    public void showNotification(NotifierInfo info, String action) {
        PerMsgRecord record = new PerMsgRecord(context);
        if (record.isRecorded(info) || record.isDuplicate(info)) {
            LogUtil.d("showNotification duplicate msgKey=" + info.getMsgInfo().getMsgKey());
            return;
        }
        record.record(info);
        new PubMsgRecord(context).update(info.getMsgInfo().getPerMsgId());
        sendNotifierInfo(info, action);
    }

    /** Hands the message to the notice side (RecvMsgIntentService) in this app. */
    public void sendNotifierInfo(NotifierInfo info, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_show_title", info.getTitle());
        intent.putExtra("push_show_text", info.getContent());
        intent.putExtra("push_show_sound", info.getSound());
        intent.putExtra("push_show_badge", info.getBadge());
        intent.putExtra("push_t_msg_id", info.getTMsgId());
        intent.putExtra("push_msg_key", info.getMsgInfo().getMsgKey());
        intent.putExtra("push_msg_data", info.getData());
        intent.putExtra("push_show_ext", info.getNoticeExt());
        LogUtil.d("sendNotifierInfo action=" + action + ", msgKey=" + info.getMsgInfo().getMsgKey());
        context.startService(intent);
    }
}
