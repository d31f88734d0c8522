package com.alipay.pushsdk.push.policy;

import com.alipay.pushsdk.push.PushAppInfo;

/**
 * The app started push or changed its user: connect, or register again for another user.
 */
public class UserTrigger extends Trigger {

    public UserTrigger(com.alipay.pushsdk.push.PushManager pushManager) {
        super(pushManager);
    }

    @Override
    public final void execute() {
        String userId = new PushAppInfo(context).getUserId();
        if (pushManager.isConnected() && !userId.equals(pushManager.userId)) {
            pushManager.restartConnection();
        } else {
            pushManager.connect(triggerType);
        }
    }
}
