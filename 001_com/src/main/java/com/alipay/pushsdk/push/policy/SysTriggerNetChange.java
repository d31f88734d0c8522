/*
 * Reacts to a network change. A live connection is resumed on the legacy path when the network is
 * usable. When there is no connection, timing and state are reset and a new connection is
 * attempted at once.
 */
package com.alipay.pushsdk.push.policy;

import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.util.NetworkHelper;
import com.alipay.pushsdk.util.TimeUtils;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 系统网络变化触发
 */
public class SysTriggerNetChange extends Trigger{
    public SysTriggerNetChange(PushManager pushManager){
    	super(pushManager);
    }
    
    @Override
    public final void execute() {
        long lastActiveTime = PushCtrlConfiguration.getLastActiveTime();
        long nowTime = System.currentTimeMillis();
        LogUtil.d("netTriggerEvent_onExecute lostedTime="+(nowTime-lastActiveTime)+", isConnected=" + pushManager.isConnected()+", lastConnectedTime=" +TimeUtils.formatTime(lastActiveTime));
    	
    	// The connected case returns early, so the reset below runs only when no connection is up.
    	if (pushManager.isConnected()){
    		boolean isNetAvailable = NetworkHelper.isNetworkAvailable(context);
    		if (!(PushConnectConfig.getInstance().useAmnet) && isNetAvailable){
    			pushManager.resumeConnection();
    		}
    		return;
    	}
    	
    	if (pushManager != null) {
            // Stamps the connect time and zeroes the last active time before
            // PushManager.resetState, so the reconnect that follows starts from cleared state
            // rather than from the old link's timestamps.
            pushManager.setLastConnectTime(System.currentTimeMillis());
            PushCtrlConfiguration.setLastActiveTime(0L);
            PushManager.resetState();
            //马上重连
            pushManager.reconnectNow();
        }  
    }
}
