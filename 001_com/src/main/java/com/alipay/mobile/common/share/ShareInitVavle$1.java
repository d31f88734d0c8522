package com.alipay.mobile.common.share;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.personalbase.service.SocialSdkChatService;

/***
 * 选中群组后，分享内容以消息发到群里
 */
class ShareInitVavle$1 implements GroupShareListener {
	final ShareInitVavle outer;

	ShareInitVavle$1(ShareInitVavle vavle) {
		outer = vavle;
	}

	public void shareMessage(ShareContent shareContent) {
		SocialSdkChatService chatService = (SocialSdkChatService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(SocialSdkChatService.class.getName());
		if (chatService != null) {
			chatService.shareMessage(shareContent);
		}
	}
}
