/*
 * On a restart trigger, calls PushManager.connect when Amnet is in use, or when the manager is
 * alive or heartbeats are enabled. Otherwise it asks for an immediate reconnect.
 */
package com.alipay.pushsdk.push.policy;

import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 系统重启触发
 */
public class SysTriggerRestart extends Trigger{
    
    public SysTriggerRestart(PushManager pushManager){
    	super(pushManager);
    }

    @Override
    public final void execute() {
        boolean useAmnet = PushConnectConfig.getInstance().useAmnet;
        if (useAmnet){
            LogUtil.d("SysTriggerRestart use amnet call connect");
            pushManager.connect(triggerType);
        }else if(pushManager.isAlive() || PushCtrlConfiguration.isHeartbeatEnabled()){
        	pushManager.connect(triggerType);
        }else{
	        // Reached only on the legacy path, with the manager not alive and heartbeats off.
	        pushManager.reconnectNow();
        }
    }

}
