/*
 * Runnable that creates a Trigger for the given type, bound to the PushManager of
 * NotificationService.serviceContext, and executes it; a null trigger is skipped.
 */
package com.alipay.pushsdk.push;

import com.alipay.pushsdk.push.policy.Trigger;
import com.alipay.pushsdk.push.policy.TriggerFactory;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Threaded handling of NotificationTrigger
 */
final class NotificationTriggerTask implements Runnable {
	final NotificationService service;
	private String triggerType;
	
	public NotificationTriggerTask(
			NotificationService notificationService, String receivedTriggerType) {
		this.service = notificationService;
		this.triggerType = receivedTriggerType;
	}
	
	public final void run() {
		try {
			Trigger localTrigger = TriggerFactory.createTrigger(
					PushManager.getInstance(NotificationService.serviceContext), triggerType);
			if (localTrigger != null) {
				localTrigger.execute();
			}
			return;
		} catch (Exception localException) {
			// Any Exception from creating or executing the trigger is logged and swallowed.
			LogUtil.printErr(localException);
		}
	}
}
