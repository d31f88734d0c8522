/*
 * Hands out ChatApiFacade instances keyed by user id and business type. Registering attaches a
 * ChatEventListener, and unregistering takes the facade back and reports the outcome as a boolean.
 */
package com.alipay.mobile.chatsdk.api;

import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class ChatSdkService extends ExternalService {
	public abstract ChatApiFacade getChatApi(String userId, String businessType);
	/** 
	 * @Description: 注册会话sdk接口
	 * @param userId
	 * @return
	 */ 
	public abstract ChatApiFacade registerChatApi(String userId, String businessType, ChatApiFacade.ChatEventListener listener);

	/** 
	 * @Description: 注销接口
	 * @return
	 */ 
	public abstract boolean unRegisterChatApi(String userId, String businessType, ChatApiFacade facade);
}
