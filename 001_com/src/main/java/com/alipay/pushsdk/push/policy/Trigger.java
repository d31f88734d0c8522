package com.alipay.pushsdk.push.policy;

import android.content.Context;

import com.alipay.pushsdk.push.PushManager;

/**
 * What a start or event of the push service does to the link (see TriggerFactory).
 */
public abstract class Trigger {
    protected final PushManager pushManager;
    protected final Context context;
    public String triggerType;

    public Trigger(PushManager pushManager) {
        this.pushManager = pushManager;
        this.context = pushManager.context;
    }

    public abstract void execute();
}
