package com.alipay.mobile.common.share;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.personalbase.service.SocialSdkChatService;

/***
 * 用于通知业务方，缩指点进入分享界面，并选中好友后的逻辑
 */

class ShareInitVavle$2 implements ContactShareListener {
	final ShareInitVavle outer;

	ShareInitVavle$2(ShareInitVavle vavle) {
		outer = vavle;
	}

	public void shareMessage(ShareContent shareContent) {
		SocialSdkChatService chatService = (SocialSdkChatService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(SocialSdkChatService.class.getName());
		if (chatService != null) {
			chatService.shareMessage(shareContent);
		}
	}

	public void shareSMS(ShareContent shareContent) {
	}
}
