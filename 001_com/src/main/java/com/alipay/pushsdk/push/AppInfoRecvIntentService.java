/*
 * Receives intents from the host app on an IntentService worker thread, one at a time, and applies
 * them to the push state. The two framework actions for leaving and returning to the foreground
 * are passed on unchanged to NotificationService. Any other intent must carry an AliPushAppInfo
 * parcelable. handleInfofromApp stores its trigger, state, ids and channel data in PushPreferences
 * and PushAppInfo, and for trigger "1" or "3" it binds or clears the user and the Xiaomi
 * registration state. After that, if the trigger is nonempty and push is enabled, a
 * START_PUSHSERVICE intent carrying only that trigger is started.
 */
package com.alipay.pushsdk.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.pushsdk.AliPushAppInfo;
import com.alipay.pushsdk.thirdparty.xiaomi.XiaoMiUtil;
import com.alipay.pushsdk.thirdparty.xiaomi.join.XiaoMiPreference;
import com.alipay.pushsdk.thirdparty.xiaomi.join.XiaoMiRPC;
import com.alipay.pushsdk.util.Constants;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

public class AppInfoRecvIntentService extends IntentService {
    private static final String TAG = LogUtil.makeLogTag(AppInfoRecvIntentService.class);

    public AppInfoRecvIntentService() {
        super("AppInfoRecvIntentService");
    }

    /**
     * Stops push through PushManager and then stops NotificationService, but only while the push
     * setting reads as enabled. An exception from either step is logged at verbose level and
     * swallowed, so handleInfofromApp carries on with the rest of its update.
     */
    private void stopNotificationService() {
        PushSettingInfo _pushSettingInfo = new PushSettingInfo(this);
        try {
            if (_pushSettingInfo.isPushEnabled()) {
                PushManager.getInstance(this).stopPush();
                boolean ok = stopService(new Intent(this, NotificationService.class));
                LogUtil.d("NotificationService stop called" + " stopCallResult:" + ok);
            }
        } catch (Exception e) {
            if (LogUtil.canLog(Log.VERBOSE)) {
                LogUtil.LogOut(Log.VERBOSE, TAG, android.util.Log.getStackTraceString(e));
            }
        }

        if (LogUtil.canLog(Log.DEBUG)) {
            LogUtil.LogOut(Log.DEBUG, TAG, "stopService is called.");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Returns early on a null intent, so nothing below dereferences it.
            if (null == intent) {
                LogUtil.w("AppInfoRecvIntentService onHandleIntentWrap intent is  null");
                return;
            }

            boolean onHandled = false;
            // This we get the action from the incoming Intent
            String action = intent.getAction();

            // These two actions carry no app info. They are sent on with the same action to
            // NotificationService in this package, and handling stops there, so they never reach
            // the parcelable parsing below.
            if ("com.alipay.mobile.framework.USERLEAVEHINT".equals(action)
                    || "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equals(action)) {
                onHandled = true;
            }

            if (onHandled) {
                Intent intentFromApp = new Intent();
                intentFromApp.setPackage(getApplicationContext()
                        .getPackageName());
                intentFromApp.setClassName(getApplicationContext()
                                .getPackageName(),
                        NotificationService.class.getName());
                intentFromApp.setAction(action);

                startService(intentFromApp);
                return;
            }

            AliPushAppInfo pushAppInfo = null;
            // Reading the parcelable has its own guard. A failure is logged and leaves pushAppInfo
            // null, which ends handling at the next check.
            try {
                pushAppInfo = intent
                        .getParcelableExtra("appinfo_parcelable");
            } catch (Exception ex) {
                LogUtil.printErr(ex);
            }

            if (null == pushAppInfo) {
                LogUtil.e("onHandleIntentWrap pushAppInfo is null.");
                return;
            }

            // Fields are stored before the trigger check, so values such as client id or channel
            // are saved even when the intent has an empty trigger.
            handleInfofromApp(pushAppInfo);

            String triger = pushAppInfo.getTrigger();
            LogUtil.d("onHandleIntentWrap  trigerStr" + Constants.triggerToString(triger));
            if (null == triger || triger.length() <= 0) {
                return;
            }

            boolean pushSetting = new PushSettingInfo(this).isPushEnabled();
            if (pushSetting) {
                Intent msgIntent = new Intent();
                msgIntent.setPackage(getApplicationContext().getPackageName());
                msgIntent.setAction(getApplicationContext().getPackageName() + ".push.action.START_PUSHSERVICE");

                // Only the trigger is forwarded. A fresh AliPushAppInfo is built, so the other
                // fields, already stored above, are not passed along.
                AliPushAppInfo pushAppInfo1 = new AliPushAppInfo();
                pushAppInfo1.setTrigger(triger);
                Bundle bundle = new Bundle();
                bundle.putParcelable("appinfo_parcelable", pushAppInfo1);
                msgIntent.putExtras(bundle);
                startService(msgIntent);
            } else {
                LogUtil.d("onHandleIntentWrap"
                        + " pushSetting=" + pushSetting);
            }
        } catch (Exception ex) {
            LogUtil.printErr(ex);
        }
    }

    /**
     * Writes each nonempty field of appInfo to storage and leaves fields that arrive null or empty
     * untouched, so a partial update keeps earlier values. Trigger "3" with a matching user id
     * clears the user and the Xiaomi principal, cancels all notifications and stops push. Trigger
     * "3" without a user id drops the bound Xiaomi ids and the stored reg id. Trigger "1" starts
     * Xiaomi registration when no reg id is stored, binds the principal, uploads the reg id, and
     * on a user change resets notifications and push.
     */
    private void handleInfofromApp(AliPushAppInfo appInfo) {
        String trigerString = appInfo.getTrigger();

        if (trigerString != null && trigerString.length() > 0) {
            PushPreferences.getInstance(this).putString3(
                    "cur_triger", trigerString);
        }

        String state = appInfo.getState();
        if (state != null && state.length() > 0) {
            PushPreferences.getInstance(this).putString3(
                    "setting_notify_state", state);
        }

        PushAppInfo curAppInfo = new PushAppInfo(this);

        String curUserId = appInfo.getUserId();
        if (curUserId != null && curUserId.length() > 0) {
            // Example: with stored user "A", trigger "3" with user "A" runs the clearing branch
            // below, while trigger "3" with user "B" only logs.
            if ("3".equalsIgnoreCase(trigerString)) {// delUserId
                LogUtil.d("handleInfofromApp() TRIGER_SERVICE_DELUSER curUserId=" + curAppInfo.getUserId() + ", delUserId=" + curUserId);
                if (curAppInfo.getUserId().equals(curUserId)) {
                    curAppInfo.setUserId("");
                    XiaoMiRPC.boundPrincipalId = null;
                    XiaoMiPreference.setPrincipalId(this, "");

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();
                    stopNotificationService();
                } else {
                    LogUtil.d("handleInfofromApp() DELUSER Nothing to do.");
                }
            } else if ("1".equalsIgnoreCase(trigerString)) {// setUserId
                LogUtil.d("handleInfofromApp() TRIGER_SERVICE_SETUSER oldUserId=" + curAppInfo.getUserId() + ", setUserId=" + curUserId);

                //start reg
                String regId = XiaoMiPreference.getRegId(this);
                // Registration is tried only when no reg id is stored and XiaoMiUtil.canRegister
                // allows it. A failure is logged, and the principal is still stored and the upload
                // still scheduled below.
                if (TextUtils.isEmpty(regId)) {
                    XiaoMiRPC.boundRegId = null;

                    boolean configOk = XiaoMiUtil.canRegister(this);
                    if (configOk) {
                        try {
                            LogUtil.d("start reg xiaomi from appInfoRecvIntentService");
                            XiaoMiUtil.prepareRegistration(this);
                            MiPushClient.registerPush(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
                        } catch (Exception e) {
                            LogUtil.printErr(e);
                        }
                    }
                }

                XiaoMiPreference.setPrincipalId(this, curUserId);
                // Runs on every setUser trigger, whether or not the user id changed.
                XiaoMiRPC.uploadRegIdAsync(this, "TRIGER_SERVICE_SETUSER", 0L);

                // Only a changed user id resets state: notifications are cancelled and push is
                // stopped. Sending the same id again skips this block.
                if (!curAppInfo.getUserId().equals(curUserId)) {
                    curAppInfo.setUserId(curUserId);

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();
                    stopNotificationService();

                    try {
                        // Blocks this worker thread for 500 ms before the remaining fields are
                        // stored. An interruption is only logged.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        LogUtil.printErr(e);
                    }
                }
            }
        } else {
            // A delete trigger with no user id leaves the stored user untouched. It only drops the
            // bound Xiaomi principal and reg id and empties the stored reg id.
            if ("3".equalsIgnoreCase(trigerString)) {// curUserId is null or empty
                LogUtil.d("handleInfofromApp() TRIGER_SERVICE_DELUSER curUserId is null or empty");
                XiaoMiRPC.boundPrincipalId = null;
                XiaoMiRPC.boundRegId = null;
                XiaoMiPreference.setRegId(this, "");
            }
        }

        String clientId = appInfo.getClientId();
        if (clientId != null && clientId.length() > 0) {
            curAppInfo.setClientId(clientId);
        }

        String curUtdId = appInfo.getUtdId();
        if (curUtdId != null && curUtdId.length() > 0) {
            curAppInfo.setUtdId(curUtdId);
        }

        String msptId = appInfo.getMsptId();
        if (msptId != null && msptId.length() > 0) {
            // msptId, channel, product and version are written straight to PushPreferences under
            // fixed keys through curAppInfo.context. Client id and utd id go through the
            // PushAppInfo setters instead.
            PushPreferences.getInstance(curAppInfo.context).putString3(
                    "msptId", msptId);
        }

        String curChannelId = appInfo.getChannelId();
        if (curChannelId != null && curChannelId.length() > 0) {
            PushPreferences.getInstance(curAppInfo.context).putString3(
                    "channelId", curChannelId);
        }

        String curProductId = appInfo.getProductId();
        if (curProductId != null && curProductId.length() > 0) {
            PushPreferences.getInstance(curAppInfo.context).putString3(
                    "productId", curProductId);
        }

        String curVersionId = appInfo.getVersion();
        if (curVersionId != null && curVersionId.length() > 0) {
            PushPreferences.getInstance(curAppInfo.context).putString3(
                    "versionId", curVersionId);
        }

        PushSettingInfo pushSettingInfo = new PushSettingInfo(this);
        // Product id is read back from preferences only for the log line below, where null is
        // shown as an empty string.
        String savedProductId = PushPreferences.getInstance(curAppInfo.context).getString3("productId");
        LogUtil.d("handleInfofromApp" + " trigerStr " + Constants.triggerToString(trigerString) + ", userId=" + curAppInfo.getUserId()
                + ", clientId=" + curAppInfo.getClientId() + ", utdId=" + curAppInfo.getUtdId() + ", msptId="
                + curAppInfo.getMsptId() + ", channel=" + curAppInfo.getChannel() + ", version="
                + curAppInfo.getVersion() + ", state=" + pushSettingInfo.isPushEnabled()
                + ", ProductId=" + (savedProductId == null ? "" : savedProductId));
    }
}
