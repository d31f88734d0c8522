package com.alipay.pushsdk.config;

import android.content.Context;
import android.os.Looper;

import com.alipay.pushsdk.data.PubMsgRecord;
import com.alipay.pushsdk.push.PushAppInfo;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONObject;

/**
 * One config poll: the client's ids, its user and the config it holds go to the config URL; the
 * answer {"pushCfgId", "lastPubMsgId"} is kept and the poll time noted (LAST_CONFIG_TIME).
 */
public class ConfigRequest {
    public final Context context;
    public final PushAppInfo userInfo;
    public final ClientInfo clientInfo = new ClientInfo();

    public ConfigRequest(Context context) {
        this.context = context;
        this.userInfo = new PushAppInfo(context);
    }

    public class ClientInfo {
        public JSONObject toJson() {
            return new DataHelper(context).buildBaseJson();
        }

        public Config getConfig() {
            Config config = new Config();
            config.configId = PushPreferences.getInstance(context).getString3("PUSH_CFG_ID");
            return config;
        }
    }

    public static class Config {
        public String configId;
    }

    /** Keeps the answer and ends the polling thread's loop. */
    public static class ConfigListenerImpl implements HttpReqHelper.Listener {
        private final ConfigRequest request;

        public ConfigListenerImpl(ConfigRequest request) {
            this.request = request;
        }

        @Override
        public void onResult(String answer) {
            try {
                if (answer != null) {
                    JSONObject json = new JSONObject(answer);
                    PushPreferences preferences = PushPreferences.getInstance(request.context);
                    preferences.putLong3("LAST_CONFIG_TIME", System.currentTimeMillis());
                    if (json.has("pushCfgId")) {
                        preferences.putString3("PUSH_CFG_ID", json.getString("pushCfgId"));
                    }
                    new PubMsgRecord(request.context).update(json.optString("lastPubMsgId"));
                }
            } catch (Exception e) {
                LogUtil.printErr(e);
            }
            Looper.myLooper().quit();
        }
    }
}
