package com.alipay.android.app.vr;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.util.DateUtil;

/**
 * Hands what the VR pay screens collect on to the pay flow of the running trade: a submit to the
 * server through the message bus (type 11, what 2003, obj {data, action name}), as the cash
 * desk's own screens submit.
 */
public class VrPayMsgHandler {
    private static int bizId;

    /** The trade the VR screens act for, set before its pay starts. */
    public static void setBizId(int id) {
        bizId = id;
    }

    public static int getBizId() {
        return bizId;
    }

    /** Submits the entered password to the trade's next action. */
    public void submitPassword(String pwd, String nextAction) {
        StatisticManager.addEvent("vr", "VrPayMsgHandler::submitPassword", DateUtil.getCurrentTime());
        JSONObject data = new JSONObject();
        data.put("pwd", pwd);
        submit(data, nextAction);
    }

    /** Submits the granted auth options (a JSON array of option keys) to the next action. */
    public void submitAuth(String optionKeys, String nextAction) {
        StatisticManager.addEvent("vr", "VrPayMsgHandler::submitAuth", DateUtil.getCurrentTime());
        JSONObject data = new JSONObject();
        data.put("optionKeys", optionKeys);
        submit(data, nextAction);
    }

    private void submit(JSONObject data, String nextAction) {
        JSONObject name = new JSONObject();
        name.put("name", nextAction);
        MspMessage message = new MspMessage();
        message.bizId = bizId;
        message.type = 11;
        message.what = 2003;
        message.obj = new String[] { data.toString(), name.toString() };
        MsgSubject.getInstance().sendMessage(message);
    }
}
