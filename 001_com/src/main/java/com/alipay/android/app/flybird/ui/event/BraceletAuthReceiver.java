/*
 * Listens for the bracelet authentication broadcast and turns its numeric result into a validation
 * outcome for the shared FlybirdEventHandler. On success it updates or skips the handler's
 * validateDialog, then sends an MspMessage holding the bracelet data and the action name. On
 * failure it shows an error on the dialog, picks an error text from the result code, and reports
 * status 0005. Both paths unregister the receiver from the LocalBroadcastManager, so it handles at
 * most one successful or failed result for each registration.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.plugin.manager.PhonecashierMspEngine;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * Receives the bracelet authentication broadcast.
 */
final class BraceletAuthReceiver extends BroadcastReceiver {

    final JSONObject extraParams;
    final boolean exitOnSuccess;
    final FlybirdIFormShower formShower;
    final String wearableFwd;
    final String[] actionNames;
    final FlybirdEventHandler eventHandler;

    BraceletAuthReceiver(FlybirdEventHandler handler, boolean exit, FlybirdIFormShower shower, String[] names, String fwd, JSONObject extra) {
        super();
        eventHandler = handler;
        exitOnSuccess = exit;
        formShower = shower;
        actionNames = names;
        wearableFwd = fwd;
        extraParams = extra;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The result extra is parsed before the action is checked, so any broadcast reaching this
        // receiver must carry it.
        JSONObject resultJson = new JSONObject(intent.getStringExtra("result"));
        if (!TextUtils.equals(action, "bracelet_authenticate_result")) {
            return;
        }
        int resultCode = resultJson.optInt("result");
        PhonecashierMspEngine engine = PhonecashierMspEngine.getMspEngine();
        Resources resources = engine.getResources(null);
        LogUtils.record(1, "phonecashiermsp#bracelet", "FlybirdEventHandler.blReceiver.onReceive", "手环校验广播结果:" + resultCode);
        StatisticManager.putFieldCount("bl", "BlPayTotal", "result:" + resultCode);
        // A code of 100 is the only value treated as success; every other code goes to the failure
        // branch.
        if (resultCode == 100) {
            if (eventHandler.validateDialog != null) {
                eventHandler.validateDialog.onVerifySuccess();
                // When direct pay is disabled or exitOnSuccess is false, the dialog shows its
                // success text, closes after 1200 ms and the handler drops it. When both are true,
                // the dialog is left open and status 0003 is reported instead.
                if ((!eventHandler.directPayEnabled) || (!exitOnSuccess)) {
                    eventHandler.validateDialog.updateMessage(resources.getString(ResUtils.getStringId("flybird_sd_val_success")), 0, -16777216);
                    eventHandler.validateDialog.onSuccessMessageShown();
                    eventHandler.validateDialog.dismissDelayed(1200);
                    eventHandler.validateDialog = null;
                } else {
                    eventHandler.notifyValidateResult("bl", FlybirdActionType.Type.Bncb, "{\"status\":\"0003\"}");
                }
            } else {
                // With no dialog to update, the loading view is dismissed before the same 0003
                // status is sent.
                if (formShower != null) {
                    formShower.dismissLoading();
                }
                eventHandler.notifyValidateResult("bl", FlybirdActionType.Type.Bncb, "{\"status\":\"0003\"}");
            }

            StatisticManager.putFieldCount("bl", "BlPaySuccess", "result:" + resultCode);
            JSONObject submitData = new JSONObject();
            // actionNames must hold at least four entries: index 3 is the key for the bracelet
            // data and index 1 is the action name sent alongside it.
            submitData.put(actionNames[3], resultJson.optString("data"));
            if (wearableFwd != null) {
                submitData.put("wearable_fwd", wearableFwd);
            }

            JSONObject nameJson = new JSONObject();
            nameJson.put("name", actionNames[1]);
            MspMessage message = new MspMessage();
            message.bizId = eventHandler.bizId;
            String data;
            // Extra parameters, when given, are merged into the submitted JSON through
            // JsonUtils.merge.
            if (extraParams != null) {
                data = JsonUtils.merge(submitData, extraParams).toString();
            } else {
                data = submitData.toString();
            }

            // The message carries two strings: the data JSON first, then the name JSON. It is
            // distributed with 1200 as its second argument.
            message.obj = new String[]{data, nameJson.toString()};
            message.type = 11;
            message.what = 2003;
            MsgSubject.getInstance().distributeMessage(message, 1200);
            // Unregistering here stops later broadcasts from being handled a second time.
            LocalBroadcastManager.getInstance(eventHandler.context).unregisterReceiver(this);
        } else {
            if (eventHandler.validateDialog != null) {
                eventHandler.validateDialog.onVerifyFailed();
                eventHandler.validateDialog.updateMessage(resources.getString(ResUtils.getStringId("flybird_bl_val_failed")) + "[" + resultCode + "]", 0, -65536);
                eventHandler.validateDialog.dismissDelayed(0);
                eventHandler.validateDialog = null;
            }

            // The generic verify-error text is the default. Code 113 selects the timeout text and
            // 123 the Bluetooth-shutdown text.
            String errorMessage = resources.getString(ResUtils.getStringId("alipay_msp_bl_verify_error"));
            if (resultCode == 113) {
                errorMessage = resources.getString(ResUtils.getStringId("alipay_msp_bl_timeout"));
            } else {
                if (resultCode == 123) {
                    errorMessage = resources.getString(ResUtils.getStringId("alipay_msp_bl_bt_shutdown"));
                }
            }

            eventHandler.notifyValidateResult("bl", FlybirdActionType.Type.Bncb, FlybirdEventHandler.buildStatusJson("0005", errorMessage));
            LocalBroadcastManager.getInstance(eventHandler.context).unregisterReceiver(this);
            // Code 125 still reports the failure above and adds one extra statistics count.
            if (resultCode == 125) {
                StatisticManager.putFieldCount("bl", "BlPayFailed_NoBluetoothMac", "result:" + resultCode);
            }
        }
    }
}
