/*
 * Maps a trigger type string to a Trigger subclass and stamps that string onto the trigger, so the
 * trigger can pass it to PushManager.connect.
 */
package com.alipay.pushsdk.push.policy;

import com.alipay.pushsdk.push.PushManager;

/**
 * 触发器工厂类
 */
public class TriggerFactory {
	//创建触发器,返回具体的触发器实例.
	public static Trigger createTrigger(PushManager pushManager, String triggerType) {
		Trigger trigger = null;
		if (triggerType != null) {
			// Codes 0 to 2 give a UserTrigger, 10 gives restart, 11 to 13 and 15 give a system
			// event, and 14 gives a network change.
			if(triggerType.equalsIgnoreCase("0") || triggerType.equalsIgnoreCase("1") || triggerType.equalsIgnoreCase("2")) {
				trigger = new UserTrigger(pushManager);
			}else if(triggerType.equalsIgnoreCase("10")){
                trigger = new SysTriggerRestart(pushManager);
            } else if(triggerType.equalsIgnoreCase("11") || triggerType.equalsIgnoreCase("12") || triggerType.equalsIgnoreCase("13")|| triggerType.equalsIgnoreCase("15")) {
				trigger = new SysTriggerEvent(pushManager);
            } else if(triggerType.equalsIgnoreCase("14")){
                trigger = new SysTriggerNetChange(pushManager);
            }
			
		    if (trigger != null) {
	            trigger.triggerType = triggerType;
	        }
		} 

        // Returns null for a null type or any unlisted code such as "3" or "16", so callers must
        // check the result.
        return trigger;
	}
}
