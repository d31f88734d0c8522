/*
 * Runs a nickname query with pre-check on a worker thread and turns the reply into a
 * NicknameResultBean for NicknameServiceImpl.deliverResult. The success path and the RpcException
 * path each end in one delivery, so the registered query callback is answered in both cases.
 */
package com.alipay.mobile.security.nickname.service;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.ext.security.bean.NicknameResultBean;
import com.alipay.mobilesecurity.core.model.nickname.NicknameQueryRes;

/**
 * 查询昵称的任务
 * 带预检
 */
final class PreCheckNicknameTask implements Runnable {
	private final NicknameServiceImpl service;
	
	PreCheckNicknameTask(NicknameServiceImpl service){
		this.service = service;
	}
	
	@Override
	public final void run() {
		try {
			NicknameQueryRes result = service.facade.preCheckForNickname();
			NicknameResultBean resultBean = new NicknameResultBean();
			// A null reply, or one with success false, delivers a bean with no fields set.
			if(result != null){
				if(result.success){
					resultBean.setNickname(result.nickname);
					LoggerFactory.getTraceLogger().info(service.logTag, "成功获取到昵称：" + result.nickname);
					// isOpen is "true" only when a non-empty nickname came back; an empty or null
					// nickname gives "false".
					if(! TextUtils.isEmpty(result.nickname)){
						resultBean.setIsOpen("true");
					}else{
						resultBean.setIsOpen("false");
					}
				}
			}
			service.deliverResult(resultBean);	
		} catch (RpcException e) {
			LoggerFactory.getTraceLogger().error(service.logTag, "获取昵称失败，出现网络异常");
			NicknameResultBean resultBean = new NicknameResultBean();
			resultBean.setIsOpen("false");
			resultBean.setNickname(null);
			// Unlike the plain query task, a network failure carries the exception's code and
			// message, so the caller can tell it apart from an empty result.
			resultBean.setResultCode(String.valueOf(e.getCode()));
			resultBean.setMessage(e.getMsg());
			service.deliverResult(resultBean);
		}
	}
}
