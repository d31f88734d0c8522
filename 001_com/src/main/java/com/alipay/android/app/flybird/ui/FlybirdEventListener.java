package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.json.JSONObject;

/**
 * Hands a trade window's events to its window manager, and sends the results of outside checks
 * (face, identity) to the server.
 */
public class FlybirdEventListener implements FlybirdOnFormEventListener {
    final FlybirdWindowManager manager;

    public FlybirdEventListener(FlybirdWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(FlybirdActionType actionType) {
        manager.onEvent(actionType);
    }

    /** A template's event text: an action object, parsed and handled. */
    public void onEvent(String params) {
        FlybirdActionType actionType = new FlybirdActionType();
        actionType.parseAction(new JSONObject(params));
        onEvent(actionType);
    }

    @Override
    public void finishLocalViewShower() {
        manager.exit(null);
    }

    public void sendFaceResult(String orderId, String faceToken) {
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("faceToken", faceToken);
        submit(data, "/face/result");
    }

    public void sendVerifyResult(String orderId, String result) {
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("verifyResult", result);
        submit(data, "/verify/result");
    }

    private void submit(JSONObject data, String actionName) {
        JSONObject name = new JSONObject();
        name.put("name", actionName);
        MspMessage message = new MspMessage();
        message.bizId = manager.bizId;
        message.type = 11;
        message.what = 2003;
        message.obj = new String[] { data.toString(), name.toString() };
        MsgSubject.getInstance().sendMessage(message);
    }
}
