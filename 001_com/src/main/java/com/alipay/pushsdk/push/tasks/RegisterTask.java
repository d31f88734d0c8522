/*
 * Builds the registration request for the push connection and sends it as a Runnable. run() does
 * nothing while pushManager.registered is true. Otherwise it wraps the JSON from prepareRegJson in
 * a type-0 packet, attaches the listener dispatcher to the connection and sends it. prepareRegJson
 * and the protobuf builder prepareRegPB read the same manager state (user id, trigger,
 * previous-close and current-create times) plus stored preferences. Both add location only when
 * the LBS settings allow it, but only the protobuf form always carries the amnet command fields.
 */
package com.alipay.pushsdk.push.tasks;

import android.text.TextUtils;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.alipay.pushcore.biz.link.PushInit;
import com.alipay.pushsdk.data.PubMsgRecord;
import com.alipay.pushsdk.push.PushAppInfo;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.lbs.PushLBSHelper;
import com.alipay.pushsdk.push.lbs.PushLBSSetting;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketFactory;
import com.alipay.pushsdk.push.packetListener.PacketListenerDispatcher;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask implements Runnable {
    /**
     * Manager whose context, user id, timestamps, registered flag and connection are read by run()
     * and the builders; run() needs its connection to be non-null.
     */
    final PushManager pushManager;

    public RegisterTask(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    /**
     * With useAmnet false this returns at once, so the plain JSON request carries none of these
     * keys; otherwise it adds the command fields and the highest stored broadcast message id as
     * lastBroadcastId.
     */
    private static void addAmnetParams(JSONObject jsonObject, PushManager pushManager) throws JSONException {
        if (!PushConnectConfig.getInstance().useAmnet) {
            return;
        }

        jsonObject.put("commandType", 100);
        jsonObject.put("commandVersion", 4);
        String maxMsgId = new PubMsgRecord(pushManager.context).getMaxMsgId();
        LogUtil.d("maxMsgId " + maxMsgId);
        jsonObject.put("lastBroadcastId", maxMsgId);
    }

    /**
     * At or below MODE_DEFAULT the per-context upload setting decides, and above it upload is
     * forced. checkNewSwitch, fed the current provider and Wi-Fi info, can still veto the upload,
     * which leaves lbsInfo out. Exceptions go to the caller.
     */
    private static void addLBSInfo(PushManager pushManager, JSONObject jsonObject) throws JSONException {
        boolean needUploadLbsInfo = false;

        if (PushLBSSetting.getMode() <= PushLBSSetting.MODE_DEFAULT) {
            needUploadLbsInfo = PushLBSSetting.isUploadEnabled(pushManager.context);
        } else {
            needUploadLbsInfo = true;
        }

        if (needUploadLbsInfo) {
            PushLBSHelper pushLBSHelper = new PushLBSHelper(pushManager.context);
            boolean uploadAllowed = PushLBSSetting.checkNewSwitch(pushManager.context,
                pushLBSHelper.getProviderInfo(), pushLBSHelper.getWifiInfo());
            if (!uploadAllowed) {
                return;
            }

            String locationString = pushLBSHelper.getLBSInfo();
            LogUtil.d("RegisterTask("+")" + " locationString=" + locationString);
            jsonObject.put("lbsInfo", locationString);
        }
    }

    /**
     * Same decision as addLBSInfo, but it writes PushInit.lbsInfo and catches every exception
     * itself, so a location failure leaves lbsInfo unset without stopping the protobuf build.
     */
    public static void addLBSInfoPB(PushManager pushManager, PushInit init) {
        try {
            boolean needUploadLbsInfo = false;

            if (PushLBSSetting.getMode() <= PushLBSSetting.MODE_DEFAULT) {
                needUploadLbsInfo = PushLBSSetting.isUploadEnabled(pushManager.context);
            } else {
                needUploadLbsInfo = true;
            }

            if (needUploadLbsInfo) {
                PushLBSHelper pushLBSHelper = new PushLBSHelper(pushManager.context);
                boolean uploadAllowed = PushLBSSetting.checkNewSwitch(pushManager.context,
                    pushLBSHelper.getProviderInfo(), pushLBSHelper.getWifiInfo());
                if (!uploadAllowed) {
                    return;
                }

                String locationString = pushLBSHelper.getLBSInfo();
                LogUtil.d("RegisterTask("+")" + " locationString=" + locationString);
                init.lbsInfo = locationString;
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
    }

    /**
     * Only the two package names checked here get fixed app ids; any other or null package returns
     * defAppId, which prepareRegJson passes as an empty string.
     */
    public static String getAppID(String defAppId, String pkgName) {
        String appId = defAppId;

        if (pkgName != null && pkgName.equals("com.eg.android.AlipayGphoneRC")) {
            appId = "alipayclient-rc";
        } else if (pkgName != null && pkgName.equals("com.eg.android.AlipayGphone")) {
            appId = "alipayclient";
        }

        return appId;
    }

    /**
     * One outer catch wraps all field writes, so a failure partway through returns the partly
     * filled object rather than null. The location lookup has its own catch, so its failure still
     * lets the log line run.
     */
    public static JSONObject prepareRegJson(PushManager pushManager) {
        LogUtil.d("prepareRegJson start");
        long delTime = 0;
        
        DataHelper dataHelper = new DataHelper(pushManager.context);
        JSONObject jsonObject = null;
        if (PushConnectConfig.getInstance().useAmnet) {
            jsonObject = dataHelper.buildAmnetJson();
        } else {
            jsonObject = dataHelper.buildBaseJson();
        }
        
        try {
            // A null userId throws here and skips every later field through the outer catch.
            if (pushManager.userId.length() > 0) {
                jsonObject.put("userId", pushManager.userId);
            } else {
                jsonObject.put("userId", "");
            }

            jsonObject.put("appId", getAppID("", pushManager.context.getPackageName()));
            jsonObject.put("trigger", pushManager.getTrigger());
            addAmnetParams(jsonObject, pushManager);
            long preClose = pushManager.getPreCloseTime();
            long curCreate = pushManager.getCurCreateTime();
            // delTime is only logged, in whole seconds: preClose 10000 ms and curCreate 25000 ms
            // give 15.
            delTime = (curCreate - preClose) / 1000;
            jsonObject.put("curCreate", curCreate);
            jsonObject.put("preClose", preClose);
            
            try {
                addLBSInfo(pushManager, jsonObject);
            } catch (Exception e) {
                LogUtil.printErr(e);
            }
            try {
                LogUtil.d("RegisterTask(" + ")" + " registration userId:" + jsonObject.getString("userId") + ", delTime=" + delTime + "all:" + jsonObject.toString());
            } catch (Exception e) {
                LogUtil.printErr(e);
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        return jsonObject;
    }

    /**
     * Returns null for a null manager, a null context, or any exception while building or
     * encoding. Unlike the JSON form, it always sets commandType, commandVersion and
     * lastBroadcastId, and it takes appId from PushUtil.getClientType.
     */
    public static byte[] prepareRegPB(PushManager pushManager) {
        if (pushManager == null) {
            LogUtil.d("prepareRegPB pushManager is null");
            return null;
        }

        if (pushManager.context == null) {
            LogUtil.d("prepareRegPB pushManager context is null");
            return null;
        }

        LogUtil.d("prepareRegPB start");

        PushInit pushInit = null;
        byte[] pushInitByte = null;
        try {
            pushInit = new PushInit();

            pushInit.appId = PushUtil.getClientType(pushManager.context);
            pushInit.mspTid = new PushAppInfo(pushManager.context).getMspTid();
            pushInit.commandType = 100;
            pushInit.commandVersion = 4;
            String maxMsgId = new PubMsgRecord(pushManager.context).getMaxMsgId();
            pushInit.lastBroadcastId = maxMsgId;
            String mobileStatus = DataHelper.getMobileStatus(pushManager.context);
            // True only when the status string is exactly "1"; null or any other value gives
            // false.
            pushInit.mobileStatus = "1".equals(mobileStatus);
            pushInit.pushVersion = PushCtrlConfiguration.getVersion();

            // send the stored ipp info once
            String pushByServerIPP = PushPreferences.getInstance(pushManager.context).getString3("push_ipp_by");
            // A missing or empty value leaves ippInfo unset and the preference untouched.
            if (!TextUtils.isEmpty(pushByServerIPP)) {
                pushInit.ippInfo = pushByServerIPP;

                // clear preference
                PushPreferences.getInstance(pushManager.context).putString3("push_ipp_by", "");
            }

            long preClose = pushManager.getPreCloseTime();
            long curCreate = pushManager.getCurCreateTime();
            pushInit.preClose = preClose;
            pushInit.curCreate = curCreate;
            String trigger = pushManager.getTrigger();
            pushInit.trigger = trigger;
            addLBSInfoPB(pushManager, pushInit);
            
            String lastDeviceToken = PushPreferences.getInstance(pushManager.context).getString3("lastDeviceToken");
            // Only a non-empty stored token is sent; otherwise lastDeviceToken keeps PushInit's
            // default.
            if (lastDeviceToken != null && !lastDeviceToken.isEmpty()) {
                pushInit.lastDeviceToken = lastDeviceToken;
            } else {
                LogUtil.d("prepareRegPB last deviceToken is null or empty");
            }

            LogUtil.d("RegisterTask(" + ")" + " prepareRegPB " + " appId:" + pushInit.appId + " mspTid:" + pushInit.mspTid + " commandType:" + pushInit.commandType + " commandVersion:" + pushInit.commandVersion + " lastBroadcastId:" + pushInit.lastBroadcastId + " mobileStatus:" + pushInit.mobileStatus +
            " pushVersion:" + pushInit.pushVersion +
            " ippInfo:" + pushInit.ippInfo +
            " preClose:" + pushInit.preClose +
            " curCreate:" + pushInit.curCreate +
            " trigger:" + pushInit.trigger +
            " lbsInfo:" + pushInit.lbsInfo +
            " lastDeviceToken:" + pushInit.lastDeviceToken);

            // The model has no Wire builder: its fields are encoded directly.
            pushInitByte = ProtoCoder.encode(pushInit);

            // Logging has its own try, so a failure there cannot discard the bytes that were
            // already encoded.
            try {
                LogUtil.d("RegisterTask(" + ")" + " prepareRegPB" + " registration all init length=" + pushInitByte.length + ", content=" + pushInit.toString());
            } catch (Exception e) {
                LogUtil.printErr(e);
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
            pushInitByte = null;
        }

        return pushInitByte;
    }

    /**
     * Returns null only when creating or setting up the packet throws. The JSON body is built
     * afterwards, outside that try.
     */
    private Packet prepareRegisterPacket() {
        Packet p = null;
        try {
            p = PacketFactory.createPacket(PushManager.getPacketType());
            p.setType(0);
            p.zipFlag = 0;
        } catch (Exception e) {
            LogUtil.printErr(e);
            return null;
        }
        JSONObject jsonBody = prepareRegJson(pushManager);
        p.setBody(jsonBody.toString());
        return p;
    }

    @Override
    public void run() {
        LogUtil.d("===== RegisterTask.run()=====");
        // While registered is true, repeated runs send nothing.
        if (pushManager.registered) {
            LogUtil.d("Account registered already");
            return;
        }

        Packet p = prepareRegisterPacket();
        if (p == null) {
            LogUtil.e("Packet registration  is null");
            return;
        }

        // The dispatcher is attached before the send, so any packet received in reply already
        // finds a listener.
        pushManager.connection.registerReceiverListener(PacketListenerDispatcher.getInstance(pushManager));
        pushManager.connection.sendPacket(p);
    }
}
