package com.alipay.android.app.vr.pay;

import com.alibaba.ais.vrplayer.ui.node.UINode;
import com.alibaba.fastjson.JSONObject;

/**
 * What the pay flow tells a VR pay scene: wait, an error, the result.
 */
public interface PayUIController {
    UINode getRootNode();

    void onPaySuccess(JSONObject result);

    void onPayFailure(JSONObject result);

    void showLoading(String msg);

    void showErrorMsg(String msg, boolean needRetry);
}
