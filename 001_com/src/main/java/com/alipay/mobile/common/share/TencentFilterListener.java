/*
 * Hook that decides whether a share to a given target is intercepted; ShareInitVavle's
 * implementation intercepts four targets by opening a help page.
 */
package com.alipay.mobile.common.share;

import com.alipay.android.hackbyte.ClassVerifier;

public interface TencentFilterListener {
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
	 * 业务方定义当需要分享到腾讯组件时进行的判断处理
	 * @return 是否拦截processor
	 */
	public boolean isFilter(int shareTarget, ShareContent shareContent);
}
