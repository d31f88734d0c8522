package com.alipay.android.app.vr.auth;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.vr.base.node.AlertNode;

/**
 * The panel shown when the auth was granted: the result's message; closing it leaves the VR
 * screen.
 */
final class AuthSuccessNode extends AlertNode {
    AuthSuccessNode(VrAuthScene scene, JSONObject result) {
        super(scene);
        setMessage(result.getString("msg"), IconType.Default);
        setCallback(new CancelClickListener(scene));
    }
}
