/*
 * Queries the current nickname on a worker thread through the service's RPC facade and passes the
 * outcome to NicknameServiceImpl.deliverResult. The reply is mapped the same way as in the
 * pre-check task, but a network error yields a bean without code or message.
 */
package com.alipay.mobile.security.nickname.service;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.ext.security.bean.NicknameResultBean;
import com.alipay.mobilesecurity.core.model.nickname.NicknameQueryRes;

/**
 * 查询昵称的任务
 *
 */
final class QueryNicknameTask implements Runnable {
	
	private final NicknameServiceImpl service;
	
	QueryNicknameTask(NicknameServiceImpl service){
		this.service = service;
	}
	
	@Override
	public final void run() {
		// On an RpcException an empty bean is delivered, so the caller's callback is still invoked.
		try {
			NicknameQueryRes result = service.facade.queryNickname();
			NicknameResultBean resultBean = new NicknameResultBean();
			// A null reply or success false leaves the bean with nothing set.
			if(result != null){
				if(result.success){
					resultBean.setNickname(result.nickname);
					LoggerFactory.getTraceLogger().info(service.logTag, "成功获取到昵称：" + result.nickname);
					// Example: nickname "abc" sets isOpen "true"; an empty nickname is still
					// stored as is, and isOpen becomes "false".
					if(! TextUtils.isEmpty(result.nickname)){
						resultBean.setIsOpen("true");
					}else{
						resultBean.setIsOpen("false");
					}
				}
			}
			//分发结果
			service.deliverResult(resultBean);
		} catch (RpcException e) {
			LoggerFactory.getTraceLogger().error(service.logTag, "获取昵称失败，出现网络异常");
			service.deliverResult(new NicknameResultBean());
		}
	}
}
