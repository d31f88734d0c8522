/*
 * Parses a silent-download sync message and stores a user's switch state. The payload is a JSON
 * array whose first object holds a "pl" string, which is itself JSON with an integer "isWifi" and
 * a string "userid"; both values go to AuthUtil. Any parse error is logged as a warning, and
 * nothing is stored.
 */
package com.alipay.android.widget.security.msgreceiver;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.security.util.AuthUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import android.text.TextUtils;

final class SilentDownloadTask implements Runnable {
    final SyncMessage message;
    final SilentDownloadSyncCallback callback; SilentDownloadTask(SilentDownloadSyncCallback silentDownloadSyncCallback, SyncMessage syncMessage) { this.callback = silentDownloadSyncCallback; this.message = syncMessage; }

    public final void run() {
        try {
            LoggerFactory.getTraceLogger().debug("SecurityInitMsgReceiver", "onSlilentDownloadMsgReceived:"+message.msgData);

            // Null or empty data, and an empty array, are skipped without storing anything.
            if (!TextUtils.isEmpty(message.msgData)) {
                JSONArray msgDataArray = new JSONArray(message.msgData);
                if (msgDataArray.length() > 0) {
                    // Only the first element is read. If it is not an object, the cast throws, and
                    // the catch below handles it.
                    JSONObject msgDataObj = (JSONObject) msgDataArray.get(0);
                    String msgSync = msgDataObj.getString("pl");
                    JSONObject msgObj = new JSONObject(msgSync);
                    // For example, pl set to {"isWifi":1,"userid":"u1"} leads to
                    // setUserSilentSwitchState(1, "u1"). A missing key throws JSONException, so
                    // nothing is stored.
                    int silentDownSwitch = msgObj.getInt("isWifi");
                    String userId = msgObj.getString("userid");
                    LoggerFactory.getTraceLogger().debug("SecurityInitMsgReceiver",
                            "silentDownSwitch = " + silentDownSwitch + ",userId="+userId);
                    AuthUtil.setUserSilentSwitchState(silentDownSwitch, userId);
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("SecurityInitMsgReceiver", e);
        }
    }

}
