package com.alipay.android.app.vr.pay;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.vr.base.node.AlertNode;
import com.alipay.android.app.vr.base.scene.VRBaseScene;

/**
 * The panel shown when a pay failed: the result's message with the failure icon.
 */
public class PayFailureNode extends AlertNode {
    public PayFailureNode(VRBaseScene scene, JSONObject result) {
        super(scene);
        setMessage(result.getString("msg"), IconType.Failure);
    }
}
