/*
 * Sends one heartbeat packet over the legacy push connection each time it runs, and leaves
 * heartbeats to Amnet when that transport is on. A packet is sent only once the manager's
 * accountRegistered flag is set; otherwise the run only logs.
 */
package com.alipay.pushsdk.push.tasks;

import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketFactory;
import com.alipay.pushsdk.util.log.LogUtil;

public class HeartBeatTask implements Runnable {
    
    /**
     * pushManager实例
     */
    final PushManager pushManager;
    /**
     * 构造函数
     * @param pushManager PushManager
     */
    public HeartBeatTask(PushManager pushManager){
    	this.pushManager=pushManager;
    }
    
	@Override
	public void run() {
        if (PushConnectConfig.getInstance().useAmnet){
            LogUtil.d("HeartBeatTask return cause current is use Amnet HeartBeat");
            return;
        }
		if(pushManager.accountRegistered){
			Packet packet;
            try {
                // The packet is built for the current protocol version with type 3, a zip flag of
                // 0 and an empty body. Any exception while building it is logged, and this beat is
                // skipped without sending.
                packet = PacketFactory.createPacket(PushManager.protocolVersion);
                packet.setType(3);
                packet.zipFlag = 0;
                packet.setBody("");
            } catch (Exception e1) {
                LogUtil.printErr(e1);
                return;
            }
            
            pushManager.connection.sendPacket(packet);
            LogUtil.d("HeartBeatTask hb sent");
        }else{
        	LogUtil.d("HeartBeatTask Account registered has not been done.");
        }
        
	}
}
