/*
 * Applies the link-hold configuration the server sends in packets that PacketIDFilter with ID 14
 * accepts. The body is JSON. Its ServerCfg string sets the heartbeat and reconnect intervals, the
 * location mode and frequency, the guard state, the server list, the heartbeat timeout and two
 * enable switches. Its STestCfg string is forwarded unchanged as a local broadcast. JSON errors
 * are caught at three levels, so a bad ServerCfg still lets STestCfg go out, while a body that is
 * not a JSON object stops both.
 */
package com.alipay.pushsdk.push.packetListener;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.pushsdk.push.NotificationService;
import com.alipay.pushsdk.push.PacketIDFilter;
import com.alipay.pushsdk.push.PushGuardInfo;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.PushServerInfo;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.lbs.PushLBSSetting;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CfgPacketListenerImpl implements PacketListener {
    private final static String logTag = LogUtil.makeLogTag(CfgPacketListenerImpl.class);

    /**
     * Supplies the Context used for preferences, guard info and the broadcast.
     */
    private final PushManager pushManager;

    public CfgPacketListenerImpl(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public final void handlePacket(Packet packet) {

        // Empty bodies and type 8 packets are dropped before any filter or JSON work.
        if (packet != null && !TextUtils.isEmpty(packet.body)
                && (8 != packet.getType())) {
            PacketIDFilter lResHoldCfgFilter = new PacketIDFilter(14);
            if (lResHoldCfgFilter.matches(packet)) {
                String cfg = packet.body;

                // get ServerCfg and SpeedTestCfg configuration
                try {
                    JSONObject jsons = new JSONObject(cfg);
                    // A missing key yields an empty string. A missing ServerCfg makes the inner
                    // JSONObject constructor throw, and a missing STestCfg simply sends no
                    // broadcast.
                    String serverInfo = jsons.optString("ServerCfg");
                    String stInfo = jsons.optString("STestCfg");
                    LogUtil.LogOut(3, logTag, "processPacket() ServerCfg="
                            + serverInfo + ", SpeedTestCfg=" + stInfo);

                    // parse the ServerCfg
                    try {
                        JSONObject jObj = new JSONObject(serverInfo);
                        // optInt returns 0 for a missing or non-numeric value, and that 0 is
                        // passed to the setters as is, so a config without keepLiveTime sets the
                        // heartbeat interval to 0.
                        final int ctrlHeartsec = jObj.optInt("keepLiveTime");
                        final int ctrlReconnMin = jObj.optInt("reconnectTime");
                        PushCtrlConfiguration.setHeartbeatInterval(ctrlHeartsec);
                        PushCtrlConfiguration.setReconnectIntervalMinutes(ctrlReconnMin);

                        // Parse the ctrlLBSState
                        final String ctrlLBSMode = jObj.optString("ctrlLBSState");
                        // An empty ctrlLBSState resets the mode to the default. For example,
                        // ctrlLBSState "1" with no ctrlLBSFreq stores mode 1; then parseInt("")
                        // throws, which leaves the old frequency and LBS_LL_INFO untouched.
                        if ((ctrlLBSMode != null) && (ctrlLBSMode.length() > 0)) {
                            // A non-numeric ctrlLBSState or ctrlLBSFreq throws
                            // NumberFormatException, which is logged here so the rest of the
                            // config is still applied.
                            try {
                            int mode = Integer.parseInt(ctrlLBSMode);
                            PushLBSSetting.setMode(mode);
                            if (mode > 0) {
                                final String ctrlLBSFreq = jObj.optString("ctrlLBSFreq");
                                int fre = Integer.parseInt(ctrlLBSFreq);
                                PushLBSSetting.setFrequency(fre);
                                // clear the ll info from PushPreferences
                                PushPreferences.getInstance(pushManager.context).putString3("LBS_LL_INFO", "");
                            }
                            } catch (NumberFormatException nfe) {
                                LogUtil.LogOut(2, logTag, "parseCfgLinkHold() "
                                        + "got NumberFormatException=" + nfe.getMessage());
                            }
                        } else { // reset to default
                            PushLBSSetting.setMode(PushLBSSetting.MODE_DEFAULT);
                        }

                        // parse the guard config
                        String ctrlProcGuard = parseGuardConfig(jObj);

                        // parse the connect server list
                        String sList = jObj.optString("serverList");
                        // A non-empty serverList replaces CONNECT_SERVER_LIST, empties
                        // CONNECT_SERVER_INFO and sets CONNECT_SERVER_CNT to "0"; the
                        // PushServerInfo object is used here only for its context.
                        if ((sList != null) && (sList.length() > 0)) {
                            PushServerInfo pushServerInfo = new PushServerInfo(pushManager.context);
                            if ((sList != null) && (sList.length() > 0)) {
                                PushPreferences.getInstance(pushServerInfo.context)
                                        .putString3("CONNECT_SERVER_LIST", sList);
                                PushPreferences preferences = PushPreferences.getInstance(pushServerInfo.context);
                                preferences.putString3("CONNECT_SERVER_INFO", "");
                                preferences.putString3("CONNECT_SERVER_CNT", "0");
                            }
                        }

                        // parse the heart timeout
                        String hTimeout = jObj.optString("heartTimeout");
                        if ((hTimeout != null) && (hTimeout.length() > 0)) {
                            // Only the LBS block catches NumberFormatException. A non-numeric
                            // heartTimeout leaves handlePacket at this point, so ctrlSelf,
                            // ctrlAlways and the speed-test broadcast are not applied for that
                            // packet.
                            PushCtrlConfiguration.setPushTimeout(Integer.parseInt(hTimeout));
                        }

                        //control self
                        String ctrlSelf = jObj.optString("ctrlSelf");
                        // Only the text false, in any letter case, turns push off; a missing key
                        // or any other value turns it on. ctrlAlways below does the same for the
                        // heartbeat.
                        if (ctrlSelf != null && ctrlSelf.equalsIgnoreCase("false")) {
                            PushCtrlConfiguration.setPushEnabled(false);
                        } else {
                            PushCtrlConfiguration.setPushEnabled(true);
                        }

                        //control Always
                        String ctrlAlways = jObj.optString("ctrlAlways");
                        if (ctrlAlways != null && ctrlAlways.equalsIgnoreCase("false")) {
                            PushCtrlConfiguration.setHeartbeatEnabled(false);
                        } else {
                            PushCtrlConfiguration.setHeartbeatEnabled(true);
                        }

                        LogUtil.LogOut(4, logTag,
                                "parseCfgLinkHold ctrlAlways=" + PushCtrlConfiguration.isHeartbeatEnabled()
                                        + ", ctrlSelf=" + PushCtrlConfiguration.isPushEnabled());
                        LogUtil.LogOut(4, logTag,
                                "parseCfgLinkHold ctrlLBSState=" + PushLBSSetting.getMode()
                                        + ", ctrlLBSFreq=" + PushLBSSetting.getFrequency()
                                        + ", ctrlProcGuard=" + ctrlProcGuard);

                        LogUtil.LogOut(3, logTag, "parseCfgLinkHold() "
                                + "reconnectTime=" + PushCtrlConfiguration
                                .getReconnectInterval() + "s, keepLiveTime="
                                + PushCtrlConfiguration.getHeartbeatInterval()
                                + "s, serverList=" + sList);
                    } catch (JSONException jsone) {
                        // The opt getters never throw, so only the JSONObject constructor above
                        // reaches here, and an invalid ServerCfg changes no setting.
                        LogUtil.LogOut(2, logTag, "parseCfgLinkHold() "
                                + "got JSONException=" + jsone.getMessage());
                    }

                    // Dispatch the SpeedTest Configuration.
                    try {
                        // Runs even after ServerCfg failed, because that failure was caught just
                        // above.
                        dispatchCfgSpeedTest(stInfo);
                    } catch (JSONException jsone) {
                        LogUtil.LogOut(2, logTag, "processPacket() "
                                + "got JSONException=" + jsone.getMessage());
                    }
                } catch (JSONException e) {
                    // The body itself is not a JSON object, so neither ServerCfg nor STestCfg is
                    // applied.
                    LogUtil.LogOut(2, logTag, "processPacket() "
                            + "got JSONException=" + e.getMessage());
                }
            }
        }
    }

    /**
     * parse the guard config, and the return value is guard config of string.
     *
     * @param jObj the json object
     * @return the guard config of string
     */
    private String parseGuardConfig(JSONObject jObj) {
        // Acts only when ctrlNdkProt is non-empty and differs from the stored guard state. It
        // returns the raw value, or an empty string when the key is missing, for the caller's log.
        final String ctrlProcGuard = jObj.optString("ctrlNdkProt");
        if ((ctrlProcGuard != null) && (ctrlProcGuard.length() > 0)) {
            PushGuardInfo guardInfo = new PushGuardInfo(pushManager.context);
            String curGuardCtrl = guardInfo.getGuardState();
            LogUtil.LogOut(3, logTag, "parseCfgLinkHold() ctrlProcGuard="
                    + ctrlProcGuard + ", curGuardCtrl=" + curGuardCtrl);

            if (!ctrlProcGuard.equals(curGuardCtrl)) {
                // If the stored state is disabled or empty, the so manager is started. If it is
                // enabled, the guard file is deleted. Any other stored value is just overwritten.
                // An exception from startSoManager is logged, so the new state is still saved
                // below.
                if (curGuardCtrl.equals(PushGuardInfo.GUARD_STATE_DISABLED) || (curGuardCtrl.length() == 0)) {
                    try {
                        NotificationService.startSoManager(pushManager.context);
                    } catch (Exception e) {
                        LogUtil.printErr(e);
                    }
                    LogUtil.LogOut(3, logTag, "parseCfgLinkHold() soManager "
                            + "is started.");
                } else if (curGuardCtrl.equals(PushGuardInfo.GUARD_STATE_ENABLED)) {
                    guardInfo.deleteGuardFile2();
                    LogUtil.LogOut(3, logTag, "parseCfgLinkHold() "
                            + "deleteGuardFile is doned.");
                }
                guardInfo.setGuardState(ctrlProcGuard);
            }
        }
        return ctrlProcGuard;
    }

    /**
     * dispatch the config of SpeedTest through a local broadcast.
     *
     * @param sInfo the string of speed test info
     * @throws JSONException the JSONException
     */
    private void dispatchCfgSpeedTest(String sInfo) throws JSONException {
        // An empty STestCfg sends nothing. Otherwise the raw string goes in the STestCfg extra,
        // and LocalBroadcastManager delivers it only to receivers in this process.
        if ((sInfo != null) && (sInfo.length() > 0)) {
            Intent localIntent = new Intent("org.zenlevan.push.action.CFG_SPEEDTEST");
            localIntent.putExtra("STestCfg", sInfo);
            LocalBroadcastManager.getInstance(pushManager.context).sendBroadcast(localIntent);
            // The log message is built only when level 3 logging is enabled.
            if (LogUtil.canLog(3)) {
                LogUtil.LogOut(3, logTag, "dispatchCfgSpeedTest() "
                        + "sendLoacalBroadcast for speedTest.");
            }
        } else if (LogUtil.canLog(4)) {
            LogUtil.LogOut(4, logTag, "dispatchCfgSpeedTest() "
                    + "there isn't speedTest config.");
        }
    }
}
