/*
 * Runs nickname results on the looper it is built with and hands them to callbacks held by the
 * owning NicknameServiceImpl. Each message carries a NicknameResultBean in obj and a what code
 * saying which kind of result it is.
 */
package com.alipay.mobile.security.nickname.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.security.NicknameCallBack;
import com.alipay.mobile.framework.service.ext.security.bean.NicknameResultBean;

/**
 * 昵称模块消息Handler
 */
 final class NicknameHandler extends Handler {
	
	final static int QUERY_NICKNAME = 1;
	final static int SET_NICKNAME = 2;
	
	private final NicknameServiceImpl service;
	
	NicknameHandler(NicknameServiceImpl service,Looper looper){
		super(looper);
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Both senders in NicknameServiceImpl put a NicknameResultBean in obj, so this unchecked
		// cast holds for their messages.
		NicknameResultBean resultBean = (NicknameResultBean)msg.obj;
		switch (msg.what) {
		case QUERY_NICKNAME://查询昵称结果回调处理
			if(service.callBack != null){
				LoggerFactory.getTraceLogger().info(service.logTag, "查询昵称回调");
				service.callBack.onResult(resultBean);
				// Clearing the field means a query callback fires at most once per registration,
				// and a later query result with no new registration is dropped.
				service.callBack = null;
			}			
			break;
		case SET_NICKNAME://设置昵称结果
			for (NicknameCallBack callBack : service.callBacks) {
				if(callBack != null){
					LoggerFactory.getTraceLogger().info(service.logTag, "昵称设置回调：" + resultBean.getIsOpen() + "," + resultBean.getNickname());
					// Removing inside the loop works because callBacks is a CopyOnWriteArrayList,
					// whose iterator walks a snapshot, so each waiting callback is notified once
					// and then forgotten.
					service.callBacks.remove(callBack);
					callBack.onResult(resultBean);
				}
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
	
}
