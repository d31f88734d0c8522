package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.pushsdk.push.tasks.RegisterTask;
import com.alipay.pushsdk.util.PushPreferences;

/**
 * The app's ids as AppInfoRecvIntentService stored them in push_pref; an id never set reads "".
 */
public class PushAppInfo {
    public final Context context;

    public PushAppInfo(Context context) {
        this.context = context;
    }

    private String get(String key) {
        String value = PushPreferences.getInstance(context).getString3(key);
        return value == null ? "" : value;
    }

    public String getUserId() {
        return get("userId");
    }

    public void setUserId(String userId) {
        PushPreferences.getInstance(context).putString3("userId", userId);
    }

    public String getClientId() {
        return get("clientId");
    }

    public void setClientId(String clientId) {
        PushPreferences.getInstance(context).putString3("clientId", clientId);
    }

    public String getUtdId() {
        return get("utdId");
    }

    public void setUtdId(String utdId) {
        PushPreferences.getInstance(context).putString3("utdId", utdId);
    }

    public String getMsptId() {
        return get("msptId");
    }

    public String getMspTid() {
        return getMsptId();
    }

    public String getChannel() {
        return get("channelId");
    }

    public String getVersion() {
        return get("versionId");
    }

    public String getAppId() {
        return RegisterTask.getAppID("", context.getPackageName());
    }

    public void saveDeviceId(String deviceId) {
        PushPreferences.getInstance(context).putString3("deviceId", deviceId);
    }
}
