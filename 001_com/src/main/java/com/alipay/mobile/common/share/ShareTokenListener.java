/*
 * Hook consulted before a share goes out as a share token; returning true stops the caller's
 * processor. ShareInitVavle's implementation hands its four targets to ShareTokenService.
 */
package com.alipay.mobile.common.share;

import com.alipay.android.hackbyte.ClassVerifier;

import java.util.HashMap;

/***
 * 用于通知业务方，缩指点进入分享界面，并选中好友后的逻辑
 */

public interface ShareTokenListener {
	Class sInjector = begin$sInjector();

	// 引用ClassVerifier供类预校验注入使用，始终返回String.class
	static Class begin$sInjector() {
		Class c;
		if (Boolean.TRUE) {
			c = String.class;
		} else {
			c = ClassVerifier.class;
		}
		return c;
	}

	/**
	 * 业务方定义当需要分享shareToken时进行的判断处理
	 * 
	 * @return 是否拦截processor
	 */
	public boolean isFilter(int shareTarget, ShareContent shareContent, String tokenId, HashMap<String, Object> tokenData);
}
