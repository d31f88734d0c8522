/*
 * Handles a system event trigger by choosing between a first connect, an immediate reconnect or
 * resuming the current link. The choice rests on PushManager's last create-connect time and its
 * connection state. The last active time from PushCtrlConfiguration is read only so the log can
 * show how long the link has been quiet.
 */
package com.alipay.pushsdk.push.policy;

import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.ReconnectionTask;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.util.NetworkHelper;
import com.alipay.pushsdk.util.TimeUtils;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 系统触发事件
 */
public class SysTriggerEvent extends Trigger {
    private final static String logTag = LogUtil.makeLogTag(SysTriggerEvent.class);

    public SysTriggerEvent(PushManager pushManager) {
        super(pushManager);
    }

    @Override
    public final void execute() {
        //最后一次尝试重连接
        long lastCreateTime = pushManager.getLastCreateConnectTime();
        long lastActiveTime = PushCtrlConfiguration.getLastActiveTime();
        long nowTime = System.currentTimeMillis();
        if(LogUtil.canLog(3)){
            LogUtil.LogOut(3,logTag,"osTriggerEvent_onExecute isConnected=" + pushManager.isConnected() + ", lostedTime="+(nowTime-lastActiveTime)
        	  + ", lastConnectedTime=" +TimeUtils.formatTime(lastActiveTime)+", lastCreateConnectTime="+TimeUtils.formatTime(lastCreateTime));
        } 
        
        // A last create time of 0 is treated as "no connection attempt recorded yet", so a fresh
        // connect is started and tagged with this trigger's type.
        if(lastCreateTime == 0){
            pushManager.connect(triggerType);
        }else if (!pushManager.isConnected()) {
            //只有在未连接状态下，才需要主动重连
            if(ReconnectionTask.getReconnectDelay()<0){
                // Reconnects at once only when ReconnectionTask reports a negative delay. A zero
                // or positive delay leaves things alone here, and the return ends the method
                // either way.
                pushManager.reconnectNow();
            } 
            return;
        }else{
        	boolean isNetAvailable = NetworkHelper.isNetworkAvailable(context);
        	// When already connected, resumeConnection is called only on the legacy (non-Amnet)
        	// path, and only while NetworkHelper reports a usable network.
        	if (!(PushConnectConfig.getInstance().useAmnet) && isNetAvailable){
        		pushManager.resumeConnection();
        	}
        } 
    }
}
