package com.alipay.mobile.common.logagent;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * The older behaviour log call: positional fields turned into a Behavor for the behaviour logger
 * (CLICKED as a click, others as an event of their kind).
 */
public class AlipayLogAgent {

    public static void writeLog(Context context, BehaviourIdEnum behaviourId, String appID, String appVersion,
            String userCaseID, String url, String viewID, String refViewID, String seedID) {
        writeLog(context, behaviourId, appID, appVersion, userCaseID, url, viewID, refViewID, seedID, null, null,
                null, null, null, null, null);
    }

    public static void writeLog(Context context, BehaviourIdEnum behaviourId, String appID, String appVersion,
            String userCaseID, String url, String viewID, String refViewID, String seedID, String statusMsg,
            String status, String behaviourPro, String param1, String param2, String param3, String param4) {
        Behavor behavor = new Behavor();
        behavor.setAppID(appID);
        behavor.setUserCaseID(userCaseID);
        behavor.setViewID(viewID);
        behavor.setRefViewID(refViewID);
        behavor.setSeedID(seedID);
        behavor.setBehaviourPro(behaviourPro);
        behavor.setParam1(param1);
        behavor.setParam2(param2);
        behavor.setParam3(param3);
        if (appVersion != null) {
            behavor.addExtParam("appVersion", appVersion);
        }
        if (url != null) {
            behavor.addExtParam("url", url);
        }
        if (statusMsg != null) {
            behavor.addExtParam("statusMsg", statusMsg);
        }
        if (status != null) {
            behavor.addExtParam("status", status);
        }
        if (param4 != null) {
            behavor.addExtParam("param4", param4);
        }
        if (behaviourId == BehaviourIdEnum.CLICKED) {
            LoggerFactory.getBehavorLogger().click(behavor);
        } else {
            LoggerFactory.getBehavorLogger().event(behaviourId == null ? null : behaviourId.getDes(), behavor);
        }
    }
}
