/*
 * Runs as a valve task and sets up the shared ShareService: it sets the app name, a listener for
 * contact shares and a filter for Tencent-channel shares. The listener hands message shares to the
 * social chat service. The filter recognises four share types and instead opens a help page
 * through the scheme service. If ShareService cannot be found, nothing is configured.
 */
package com.alipay.android.launcher;

import android.net.Uri;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.share.ContactShareListener;
import com.alipay.mobile.common.share.ShareContent;
import com.alipay.mobile.common.share.TencentFilterListener;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ShareService;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.personalbase.service.SocialSdkChatService;

import java.net.URLEncoder;

/**
 * 初始化分享SDK
 */
public class ShareValve implements Runnable {

    @Override
    public void run() {
        LoggerFactory.getTraceLogger().warn("ShareValve", "ShareServiceInit");
        final ShareService shareService = (ShareService) (AlipayApplication.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(ShareService.class.getName()));

        if (shareService != null) {
            shareService.setAppName("示例钱包");

            // 设置外部联系人分享回调
            shareService.setContactShareListener(new ContactShareListener() {
                @Override
                public void shareSMS(ShareContent shareContent) {
                }

                @Override
                public void shareMessage(ShareContent shareContent) {
                    // The chat service is looked up at share time, not cached, and the share is
                    // silently dropped when it is missing.
                    SocialSdkChatService chatService = (SocialSdkChatService) (AlipayApplication.getInstance().getMicroApplicationContext()
                            .getExtServiceByInterface(SocialSdkChatService.class.getName()));
                    if (chatService != null) {
                        chatService.shareMessage(shareContent);
                    }
                }
            });

            // 设置腾讯渠道分享过滤器，命中时改为打开帮助页
            shareService.setTencentFilterListener(new TencentFilterListener() {
                @Override
                public boolean isFilter(int type, ShareContent shareContent) {
                    // Only these four type codes are filtered; any other type returns false. For
                    // example, type 8 keeps the wxshare page, type 512 switches to qqshare, and
                    // type 4 returns false.
                    if (type == 8 || type == 16 || type == 256 || type == 512) {
                        String appId = "20000095";
                        String url = "https://help.example/help/wxshare.htm";
                        if (type == 256 || type == 512) {
                            url = "https://help.example/help/qqshare.htm";
                        }
                        try {
                            String linkUrl = "alipays://platformapi/startapp?appId=" + appId + "&url="
                                    + URLEncoder.encode(url, "utf-8");
                            SchemeService schemeService = AlipayApplication.getInstance().getMicroApplicationContext()
                                    .findServiceByInterface(SchemeService.class.getName());
                            if (schemeService != null) {
                                schemeService.process(Uri.parse(linkUrl));
                            }
                        } catch (Exception e) {
                            LoggerFactory.getTraceLogger().error("shareFilter", e);
                        }
                        // True is returned for all four types even when the scheme service is
                        // absent or the link failed, since the exception is only logged.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
