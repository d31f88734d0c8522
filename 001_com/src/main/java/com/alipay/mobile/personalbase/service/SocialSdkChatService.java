package com.alipay.mobile.personalbase.service;

import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The chats of the social SDK: sends shared content to a chat the user picks.
 */
public abstract class SocialSdkChatService extends ExternalService {

    public abstract void shareMessage(ShareContent content);
}
